/*
 * An IOException that also carries the file involved and an integer code; the public constructor
 * always uses the message "Operation Cancelled".
 */
package com.talsatra.market.fragment;

import java.io.File;
import java.io.IOException;

final class OperationCancelledException extends IOException {
  private final File file;
  
  private final int code;
  
  public OperationCancelledException(File paramFile, int paramInt) {
    this("Operation Cancelled", paramFile, paramInt);
  }
  
  private OperationCancelledException(String paramString, File paramFile, int paramInt) {
    super(paramString);
    this.file = paramFile;
    this.code = paramInt;
  }
}
