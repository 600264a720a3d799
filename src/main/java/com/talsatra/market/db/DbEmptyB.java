/*
 * Empty final class with no fields, constructors or methods.
 */
package com.talsatra.market.db;

public final class DbEmptyB {
}
