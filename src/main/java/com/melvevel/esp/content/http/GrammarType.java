package com.melvevel.esp.content.http;

/**
 * What the next part of a configuration string is, for SystemConfigParser:
 * a nested chain "[...]", a list "(...)", a separator "," or anything else.
 */
enum GrammarType {
    SUBSYSTEMDESC, SUBSYSTEMLIST, STOP, OTHER
}
