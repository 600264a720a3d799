/*
 * Declares one method that takes a script and an argument and returns a string.
 */
package com.talsatra.market.interfaces;

public abstract interface IJSRunner
{
  public abstract String runJs(String js, String arg);
}
