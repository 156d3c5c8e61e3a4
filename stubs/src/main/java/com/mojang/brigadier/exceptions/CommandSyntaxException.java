// Stand-in for Brigadier CommandSyntaxException: a message and, when known, where in the input it happened.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        // Records no stack trace, whereas Brigadier keeps stack traces unless they are switched
        // off.
        super(message, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    @Override public String getMessage() {
        if (input == null || cursor < 0) return super.getMessage();
        int c = Math.min(input.length(), cursor);
        return super.getMessage() + " at position " + cursor + ": " + (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }
}
