package com.fenmenix.db.model;

/**
 * One whitelisted entry shown by WhitelistEntry; no caller reads any of its members yet.
 */
public class WhitelistData {
}
