/*
 * Holds a command's result code and its success and error messages, with a toString for logging.
 */
package com.velbeno.kuaishou.addfp.android.command;

public class CommandResult {
    public int result;
    public String successMsg;
    public String errorMsg;

    @Override
    public String toString() {
        return "CommandResult{result=" + this.result + ", successMsg='" + this.successMsg + '\'' + ", errorMsg='" + this.errorMsg + '\'' + '}';
    }

    public CommandResult(int result, String successMsg, String errorMsg) {
        this.result = result;
        this.successMsg = successMsg;
        this.errorMsg = errorMsg;
    }
}
