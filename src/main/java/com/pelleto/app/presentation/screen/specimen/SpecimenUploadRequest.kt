/*
 * Posts a multipart body to the pairing's endpoint with the pairing token and fixed protocol and
 * version headers. The call blocks until the response arrives, and the caller must close the
 * returned Response.
 */
package com.pelleto.app.presentation.screen.specimen

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal fun sendSpecimenUpload(client: OkHttpClient, pairing: DesktopPairing, builder: MultipartBody.Builder): Response =
    client.newCall(
        Request.Builder()
            .url(pairing.endpoint)
            .header("X-PelleTo-Pairing-Token", pairing.token)
            .header("X-PelleTo-Mobile-Protocol", "2")
            .header("X-PelleTo-Mobile-App-Version", "1.3.4")
            .header("X-PelleTo-Mobile-App-Build", "10")
            .post(builder.build())
            .build()
    ).execute()
