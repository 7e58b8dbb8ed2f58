package com.apps.wamr;

/**
 * One captured message (group, name, message and posttime in epoch milliseconds as a decimal
 * string), or one status file, of which only path is set.
 */
public class Messages {
    public String path;
    public String group;
    public String name;
    public String message;
    public String posttime;
}
