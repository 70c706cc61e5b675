package com.pelleto.app.data.backup;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** 使用密码派生的 AES-256 密钥加密导出明文 ZIP，支持大照片。 */
public final class BackupArchive {
    public static final byte[] MAGIC = "FTBKP001".getBytes(StandardCharsets.US_ASCII);

    public static final class RestoreResult {
        public final byte[] manifest;
        /** 照片 sha256 -> 临时解密文件 */
        public final Map<String, File> photos;

        public RestoreResult(byte[] manifest, Map<String, File> photos) {
            this.manifest = manifest;
            this.photos = photos;
        }
    }

    public static void writeBackup(File target, char[] password, byte[] manifest) throws Exception {
        if (password == null || password.length < 8 || password.length > 128) {
            throw new IOException("备份密码需要8至128位");
        }
        if (target.exists()) {
            throw new IOException("不能覆盖已有备份文件");
        }
        if (manifest.length > 33554432) {
            throw new IOException("备份数据超过当前版本支持的大小");
        }
        File temporary = new File(target.getParentFile(), target.getName() + ".partial-" + UUID.randomUUID());
        try {
            byte[] salt = new byte[16];
            byte[] nonce = new byte[12];
            SecureRandom random = new SecureRandom();
            random.nextBytes(salt);
            random.nextBytes(nonce);
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerOut = new DataOutputStream(header);
            headerOut.write(MAGIC);
            headerOut.writeInt(1300000);
            headerOut.write(salt);
            headerOut.write(nonce);
            byte[] headerBytes = header.toByteArray();
            byte[] key = deriveKey(password, salt);
            try (FileOutputStream out = new FileOutputStream(temporary)) {
                out.write(headerBytes);
                try (ZipOutputStream zip = new ZipOutputStream(new EncryptingOutputStream(out, key, nonce, headerBytes))) {
                    zip.putNextEntry(new ZipEntry("manifest.json"));
                    zip.write(manifest);
                    zip.closeEntry();
                }
            } finally {
                Arrays.fill(key, (byte) 0);
            }
            if (target.exists() || !temporary.renameTo(target)) {
                throw new IOException("无法完成备份文件");
            }
        } finally {
            // 成功改名后临时文件已不存在；失败时清理残留的半成品
            if (temporary.exists()) temporary.delete();
        }
    }

    /** 在新的空目录中解密并校验整个备份，全部通过前不返回可导入结果。 */
    public static RestoreResult restore(File source, char[] password, File workDir) throws Exception {
        if (password == null || password.length < 8 || password.length > 128) {
            throw new IOException("备份密码需要8至128位");
        }
        if (workDir.exists()) throw new IOException("恢复工作目录必须是新目录");
        if (!source.isFile() || source.length() > 68719476736L || !workDir.mkdirs()) {
            throw new IOException("无法读取备份或创建恢复工作目录");
        }
        boolean success = false;
        try {
            File authenticatedZip = new File(workDir, "authenticated.zip");
            try (DataInputStream input = new DataInputStream(new FileInputStream(source));
                 FileOutputStream zipOut = new FileOutputStream(authenticatedZip)) {
                byte[] magic = new byte[MAGIC.length];
                input.readFully(magic);
                if (!Arrays.equals(magic, MAGIC) || input.readInt() != 1300000) {
                    throw new IOException("不是支持的菌树单机版备份文件");
                }
                byte[] salt = new byte[16], nonce = new byte[12];
                input.readFully(salt);
                input.readFully(nonce);
                ByteArrayOutputStream header = new ByteArrayOutputStream();
                DataOutputStream headerOut = new DataOutputStream(header);
                headerOut.write(MAGIC);
                headerOut.writeInt(1300000);
                headerOut.write(salt);
                headerOut.write(nonce);
                byte[] headerBytes = header.toByteArray();
                byte[] key = deriveKey(password, salt);
                try {
                    int expectedIndex = 0;
                    long decrypted = 0;
                    boolean complete = false;
                    while (!Thread.currentThread().isInterrupted()) {
                        int plainSize = input.readInt();
                        int flag = input.readUnsignedByte();
                        if (plainSize < 0 || plainSize > 1048576 || flag > 1
                                || (flag == 1 && plainSize != 0) || (flag == 0 && plainSize == 0)) {
                            throw new IOException("备份分段无效");
                        }
                        byte[] encrypted = new byte[plainSize + 16];
                        input.readFully(encrypted);
                        byte[] plain = createCipher(Cipher.DECRYPT_MODE, key, nonce, headerBytes, expectedIndex++, plainSize, flag)
                                .doFinal(encrypted);
                        if (flag == 1) {
                            if (input.read() != -1) throw new IOException("备份含多余数据");
                            complete = true;
                            break;
                        }
                        decrypted += plainSize;
                        if (decrypted > 68719476736L) throw new IOException("备份文件过大");
                        zipOut.write(plain);
                    }
                    if (!complete) throw new InterruptedIOException("操作已取消");
                    zipOut.getFD().sync();
                } finally {
                    Arrays.fill(key, (byte) 0);
                }
            } catch (AEADBadTagException badPassword) {
                throw new IOException("密码不正确或备份文件已损坏，未更改本机数据", badPassword);
            }

            Map<String, File> photos = new LinkedHashMap<>();
            Set<String> names = new HashSet<>();
            byte[] manifest = null;
            long uncompressed = 0;
            try (ZipInputStream input = new ZipInputStream(new FileInputStream(authenticatedZip))) {
                ZipEntry entry;
                while ((entry = input.getNextEntry()) != null) {
                    String name = entry.getName();
                    if (!names.add(name) || names.size() > 100001
                            || entry.isDirectory()) {
                        throw new IOException("备份目录结构无效");
                    }
                    if (name.equals("manifest.json")) {
                        ByteArrayOutputStream data = new ByteArrayOutputStream();
                        uncompressed += copyLimited(input, data, null, 33554432L);
                        manifest = data.toByteArray();
                    } else if (name.matches("photos/[a-f0-9]{64}\\.jpg")) {
                        String expected = name.substring(7, 71);
                        File photo = new File(workDir, expected + ".jpg");
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        try (FileOutputStream output = new FileOutputStream(photo)) {
                            uncompressed += copyLimited(input, output, digest, 536870912L);
                            output.getFD().sync();
                        }
                        if (!toHex(digest.digest()).equals(expected)) throw new IOException("备份照片校验失败");
                        photos.put(expected, photo);
                    } else {
                        throw new IOException("备份包含不支持或不安全的文件路径");
                    }
                    if (uncompressed > 68719476736L) throw new IOException("备份解压数据过大");
                    input.closeEntry();
                }
            }
            if (manifest == null) throw new IOException("备份缺少资料清单");
            if (!authenticatedZip.delete()) {
                throw new IOException("无法清理恢复临时文件");
            }
            success = true;
            return new RestoreResult(manifest, Collections.unmodifiableMap(photos));
        } finally {
            if (!success) deleteRecursively(workDir);
        }
    }

    public static byte[] deriveKey(char[] password, byte[] salt) throws Exception {
        byte[] utf8 = new String(password).getBytes(StandardCharsets.UTF_8);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        char[] shielded = toHex(digest.digest(utf8)).toCharArray();
        Arrays.fill(utf8, (byte) 0);
        PBEKeySpec spec = new PBEKeySpec(shielded, salt, 1300000, 256);
        Arrays.fill(shielded, '\u0000');
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } finally {
            spec.clearPassword();
        }
    }

    public static String toHex(byte[] bytes) {
        final char[] h = "0123456789abcdef".toCharArray();
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int v = b & 0xff; out.append(h[v >>> 4]); out.append(h[v & 0x0f]);
        }
        return out.toString();
    }

    public static long copyLimited(InputStream input, OutputStream output,
                                   MessageDigest digest, long limit) throws IOException {
        byte[] buffer = new byte[1 << 16];
        long total = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("操作已取消");
            total += read;
            if (total > limit) throw new IOException("备份中的文件超过大小限制");
            output.write(buffer, 0, read);
            if (digest != null) digest.update(buffer, 0, read);
        }
        return total;
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) deleteRecursively(child);
                else child.delete();
            }
        }
        file.delete();
    }

    public static Cipher createCipher(int mode, byte[] rawKey, byte[] nonce, byte[] header,
                                      int chunkIndex, int plainLength, int chunkFlag) throws Exception {
        byte[] chunkNonce = nonce.clone();
        ByteBuffer.wrap(chunkNonce, 8, 4).putInt(chunkIndex);
        ByteArrayOutputStream associated = new ByteArrayOutputStream();
        associated.write(header);
        DataOutputStream out = new DataOutputStream(associated);
        out.writeLong(chunkIndex);
        out.writeInt(plainLength);
        out.writeByte(chunkFlag);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(rawKey, "AES"), new GCMParameterSpec(128, chunkNonce));
        cipher.updateAAD(associated.toByteArray());
        return cipher;
    }

    /** ZIP 写出的是 1 MiB 分段密文。 */
    public static final class EncryptingOutputStream extends OutputStream {
        public final FileOutputStream out;
        public final byte[] key;
        public final byte[] nonce;
        public final byte[] header;
        public final byte[] buffer = new byte[1048576];
        public int count;
        public int chunkIndex;
        public boolean closed;

        public EncryptingOutputStream(FileOutputStream out, byte[] key, byte[] nonce, byte[] header) {
            this.out = out; this.key = key; this.nonce = nonce; this.header = header;
        }

        @Override public final void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override public final void write(byte[] data, int offset, int length) throws IOException {
            while (length > 0) {
                int n = Math.min(length, buffer.length - count);
                System.arraycopy(data, offset, buffer, count, n);
                count += n; offset += n; length -= n;
                if (count == buffer.length) flushChunk(0);
            }
        }

        public final void flushChunk(int chunkFlag) throws IOException {
            try {
                byte[] encrypted = createCipher(Cipher.ENCRYPT_MODE, key, nonce, header, chunkIndex++, count, chunkFlag)
                        .doFinal(buffer, 0, count);
                DataOutputStream data = new DataOutputStream(out);
                data.writeInt(count);
                data.writeByte(chunkFlag);
                data.write(encrypted);
                count = 0;
            } catch (Exception e) {
                throw new IOException("备份加密失败", e);
            }
        }

        @Override public final void close() throws IOException {
            if (closed) return;
            closed = true;
            if (count > 0) flushChunk(0);
            flushChunk(1);
            out.getFD().sync();
            Arrays.fill(buffer, (byte) 0);
        }
    }
}
