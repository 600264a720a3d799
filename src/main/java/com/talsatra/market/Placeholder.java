package com.talsatra.market;

/**
 * Declares no fields or methods.
 */
public final class Placeholder {
}
