package app.anons;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names an upload by its content, so the same bytes always get the same name.
 */
public final class FileNameGenerator {
    private FileNameGenerator() {
    }

    /**
     * The SHA-256 of the file's bytes in lower-case hex. A file that cannot be read hashes as
     * empty content.
     */
    public static String generate(File file) {
        byte[] content;
        try {
            content = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            content = new byte[0];
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder name = new StringBuilder();
        for (byte b : digest.digest(content)) {
            name.append(String.format("%02x", b));
        }
        return name.toString();
    }
}
