/*
 * Runs a command line through an "sh" process and collects its exit code, standard output and
 * standard error into an ExecResult on the returned ShellSession. execute writes the command, then
 * "exit", to the shell's stdin, and drains stdout and stderr on two reader threads so neither pipe
 * fills and stalls the process. When timeout is positive, a watchdog thread destroys the process
 * if it is still running after that many milliseconds. The running flag and result are shared
 * between these threads and the caller.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.ads.AdUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ShellCommand
{
    public static class ExecResult
    {
        public int exitCode;
        public String output;
        public String error;

        /**
         * Used for failures before the command runs; output is empty.
         */
        public ExecResult(int exitCode, String error)
        {
            this.exitCode = exitCode;
            this.output = "";
            this.error = error;
        }

        public ExecResult()
        {
        }

        /**
         * The format is, for example, "code=0,output=...,error=...".
         */
        @NonNull
        @Override
        public String toString()
        {
            return AdUtils.newBuilder("code=").append(exitCode)
                    .append(",output=").append(output)
                    .append(",error=").append(error).toString();
        }
    }

    /**
     * execute returns a session on every path and sets result on each of them. process stays null
     * when the shell was never started.
     */
    public static class ShellSession
    {
        public Process process;
        public DataOutputStream stdin;
        public BufferedReader stdout;
        public BufferedReader stderr;
        public boolean running;
        public ExecResult result;
    }

    /**
     * timeout is in milliseconds. Zero or negative means no watchdog, and Math.max turns the joins
     * into join(0), which waits without limit.
     */
    public static ShellSession execute(String shell, long timeout)
    {
        Log.d("CommandWrapper", "execute: " + shell);
        ShellSession session = new ShellSession();

        if (TextUtils.isEmpty(shell))
        {
            // Returns exit code -1 without starting any process.
            session.result = new ExecResult(-1, "cmdline is empty");
            return session;
        }

        try
        {
            // The command is fed to the shell's stdin rather than passed as arguments, so the
            // shell parses the whole line.
            session.process = Runtime.getRuntime().exec("sh");
            session.running = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            session.running = false;
            session.result = new ExecResult(-1, AdUtils.newBuilder("run 'sh' failed: ")
                    .append(e.getMessage()).toString());
            return session;
        }

        session.stdin = new DataOutputStream(session.process.getOutputStream());
        session.stdout = new BufferedReader(new InputStreamReader(
                session.process.getInputStream()));
        session.stderr = new BufferedReader(new InputStreamReader(
                session.process.getErrorStream()));

        try
        {
            session.stdin.write(shell.getBytes(StandardCharsets.UTF_8));
            // The newline ends the command. The following "exit" makes the shell quit once the
            // command finishes, and close sends end-of-file.
            session.stdin.write('\n');
            session.stdin.flush();
            session.stdin.writeBytes("exit\n");
            session.stdin.flush();
            session.stdin.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            session.running = false;
            session.result = new ExecResult(session.process.exitValue(), e.getMessage());
            return session;
        }

        final Object lock = new Object();
        // The watchdog waits on lock for up to timeout. If execute's notify comes first it wakes
        // early, and if the notify comes before it reaches wait it sleeps the full timeout. Either
        // way it checks running before destroying anything.
        if (timeout > 0)
        {
            // kills the process if it is still running when the timeout expires
            new Thread() {
                @Override
                public void run()
                {
                    try
                    {
                        synchronized (lock)
                        {
                            lock.wait(timeout);
                        }
                        if (session.running)
                        {
                            Log.d("CommandWrapper", "execute command timeout");
                            session.process.destroy();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        // A fresh result whose output and error fields the reader threads fill in; exitCode is set
        // at the end.
        session.result = new ExecResult();
        Thread stdoutThr = new Thread() {
            @Override
            public void run()
            {
                StringBuilder builder = new StringBuilder();
                String line;

                try
                {
                    // readLine returns null at end of stream, which comes once the process closes
                    // its output, exits or is destroyed.
                    while ((line = session.stdout.readLine()) != null)
                    {
                        builder.append(line);
                        builder.append('\n');
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        session.stdout.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // output is assigned only after the stream ends, not line by line.
                session.result.output = builder.toString();
            }
        };
        stdoutThr.start();

        Thread stderrThr = new Thread() {
            @Override
            public void run()
            {
                StringBuilder builder = new StringBuilder();
                String line;
                try
                {
                    while ((line = session.stderr.readLine()) != null)
                    {
                        builder.append(line + "\n");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        session.stderr.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // The same as stdout: error is assigned once the stream ends.
                session.result.error = builder.toString();
            }
        }; stderrThr.start();

        try
        {
            // The readers are joined before waitFor so both pipes get drained. With a positive
            // timeout each join gives up after timeout milliseconds.
            stdoutThr.join(Math.max(timeout, 0));
            stderrThr.join(Math.max(timeout, 0));
            // Blocks until the shell exits or the watchdog destroys it.
            session.process.waitFor();
            // running is cleared before notifying, so the woken watchdog sees the process as
            // finished and leaves it alone.
            session.running = false;

            if (timeout > 0)
            {
                synchronized (lock)
                {
                    lock.notify();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The exit code is read after waitFor, once the process has ended.
        session.result.exitCode = session.process.exitValue();
        Log.d("CommandWrapper", session.result.toString());
        return session;
    }
}
