package crypto;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.datasource.BaseDataSource;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.common.PlaybackException;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plays the downloaded files, which the downloader writes AES/CTR/NoPadding-encrypted
 * (app.cast.MediaFileHelper.downloadAndEncrypt). Each source reads the local file at the media
 * URI and decrypts it on the fly; CTR lets a read start anywhere, so seeking works: the counter
 * is advanced to the block of the start position and the bytes before it in that block skipped.
 */
public final class EncryptedDataSourceFactory implements DataSource.Factory {

    public final Cipher cipher;
    public final SecretKeySpec secretKey;
    public final IvParameterSpec iv;
    @Nullable
    public final TransferListener transferListener;

    public EncryptedDataSourceFactory(Cipher cipher, SecretKeySpec secretKey, IvParameterSpec iv,
                                      @Nullable TransferListener transferListener) {
        this.cipher = cipher;
        this.secretKey = secretKey;
        this.iv = iv;
        this.transferListener = transferListener;
    }

    @Override
    public DataSource createDataSource() {
        EncryptedDataSource dataSource = new EncryptedDataSource(this);
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        return dataSource;
    }

    /** Reads and decrypts one encrypted file. */
    public static final class EncryptedDataSource extends BaseDataSource {

        private final EncryptedDataSourceFactory factory;
        @Nullable
        private RandomAccessFile file;
        @Nullable
        private Cipher decrypter;
        @Nullable
        private Uri uri;
        private long bytesRemaining;
        private byte[] readBuffer = new byte[0];
        private boolean opened;

        public EncryptedDataSource(EncryptedDataSourceFactory factory) {
            super(false);
            this.factory = factory;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            transferInitializing(dataSpec);
            String path = dataSpec.uri.getPath();
            if (path == null) {
                throw new DataSourceException(PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND);
            }
            file = new RandomAccessFile(path, "r");
            long length = file.length();
            if (dataSpec.position > length) {
                throw new DataSourceException(PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE);
            }
            file.seek(dataSpec.position);
            try {
                decrypter = cipherAt(dataSpec.position);
            } catch (GeneralSecurityException e) {
                throw new IOException("Cannot set up the decryption", e);
            }
            bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : length - dataSpec.position;
            if (bytesRemaining < 0) {
                throw new EOFException();
            }
            opened = true;
            transferStarted(dataSpec);
            return bytesRemaining;
        }

        /** A decrypting cipher whose keystream starts at byte position of the file. */
        private Cipher cipherAt(long position) throws GeneralSecurityException {
            String algorithm = factory.cipher != null ? factory.cipher.getAlgorithm() : "AES/CTR/NoPadding";
            Cipher result = Cipher.getInstance(algorithm);
            byte[] counter = factory.iv.getIV();
            long block = position / 16;
            BigInteger value = new BigInteger(1, counter).add(BigInteger.valueOf(block));
            byte[] raw = value.toByteArray();
            byte[] advanced = new byte[counter.length];
            // The counter wraps at 2^128, as the cipher's own counter does.
            int copy = Math.min(raw.length, advanced.length);
            System.arraycopy(raw, raw.length - copy, advanced, advanced.length - copy, copy);
            result.init(Cipher.DECRYPT_MODE, factory.secretKey, new IvParameterSpec(advanced));
            int skip = (int) (position % 16);
            if (skip > 0) {
                result.update(new byte[skip]);
            }
            return result;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            if (bytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            int toRead = (int) Math.min(length, bytesRemaining);
            if (readBuffer.length < toRead) {
                readBuffer = new byte[toRead];
            }
            int read = file.read(readBuffer, 0, toRead);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            try {
                decrypter.update(readBuffer, 0, read, buffer, offset);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            bytesRemaining -= read;
            bytesTransferred(read);
            return read;
        }

        @Nullable
        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            uri = null;
            decrypter = null;
            try {
                if (file != null) {
                    file.close();
                }
            } finally {
                file = null;
                if (opened) {
                    opened = false;
                    transferEnded();
                }
            }
        }
    }
}
