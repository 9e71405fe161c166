package com.vallemex.advertsdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Runs a shell command and hands back what it printed. */
public class ShellExecutor {
    public static final String ROOT_SHELL = StringDecoder.decode("", "");

    public static class CommandResult {
        public final String output;

        public CommandResult(String output) {
            this.output = output;
        }
    }

    // as root the command goes to the root shell's input; the output is trimmed
    public static CommandResult exec2(String command, boolean root) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(root ? ROOT_SHELL : command);
        try {
            OutputStream in = process.getOutputStream();
            if (root) {
                in.write((command + '\n').getBytes(StandardCharsets.UTF_8));
            }
            in.close();
            InputStream out = process.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = out.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            process.waitFor();
            return new CommandResult(new String(output.toByteArray(), StandardCharsets.UTF_8).trim());
        } finally {
            process.destroy();
        }
    }
}
