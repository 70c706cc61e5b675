package com.pelleto.app.data.location

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** The default network as the address lookup sees it: present, and able to reach the internet. */
data class AddressNetworkState(
    val isAvailable: Boolean,
    val hasInternet: Boolean,
) {
    val isOnline: Boolean get() = isAvailable && hasInternet
}

fun currentNetworkState(context: Context): AddressNetworkState {
    val manager = context.getSystemService(ConnectivityManager::class.java)
    val network = manager?.activeNetwork ?: return AddressNetworkState(isAvailable = false, hasInternet = false)
    val capabilities = manager.getNetworkCapabilities(network)
    return AddressNetworkState(
        isAvailable = true,
        hasInternet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true,
    )
}

/** Each change of the default network: its handle, and whether a lookup may be tried on it. */
fun observeAddressNetworkChanges(context: Context): Flow<AddressNetworkConnection> = callbackFlow {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            trySend(
                AddressNetworkConnection(
                    network.networkHandle,
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
                ),
            )
        }

        override fun onLost(network: Network) {
            trySend(AddressNetworkConnection())
        }
    }
    manager.registerDefaultNetworkCallback(callback)
    awaitClose { manager.unregisterNetworkCallback(callback) }
}.distinctUntilChanged()
