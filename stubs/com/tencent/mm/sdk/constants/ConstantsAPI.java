/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no registry serves:
 * the command types of requests and responses.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
}
