/*
 * Starts a command with Runtime.exec, closes its stdin, reads all of stdout into memory as UTF-8,
 * waits for the exit and returns the trimmed text. The process is destroyed in every case,
 * including on exceptions.
 */
package com.vallemex.advertsdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Runs a shell command and hands back what it printed. */
public class ShellExecutor {
    public static class CommandResult {
        public final String output;

        public CommandResult(String output) {
            this.output = output;
        }
    }

    // the output is trimmed; root is unused (each caller passes false)
    public static CommandResult exec(String command, boolean root) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(command);
        try {
            // Closing stdin right away means a command that reads input sees end of stream instead
            // of waiting.
            process.getOutputStream().close();
            InputStream out = process.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Stdout is drained before waitFor, so the child is not left blocked on a full pipe;
            // stderr is not read.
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
