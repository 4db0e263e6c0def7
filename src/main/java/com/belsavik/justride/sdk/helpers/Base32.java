package com.belsavik.justride.sdk.helpers;

/**
 * The Base32 codec the helper module registers; no job calls it, so it holds no members.
 */
public class Base32 {
}
