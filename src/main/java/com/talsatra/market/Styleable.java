package com.talsatra.market;

/**
 * Arrays of attribute resource ids.
 */
public final class Styleable {

  public static final int[] attrsA = new int[] {
    0x010100fb, 0x010100fc, 0x010100fe, 0x01010101, 0x0101012b, 0x01010231, 0x7f010008,
    0x7f010009,
  };
  public static final int[] attrsB = new int[] {
    0x7f01000a, 0x7f01000b, 0x7f01000c,
  };
  public static final int[] attrsC = new int[] {
    0x7f01000d, 0x7f01000e, 0x7f01000f,
  };
  public static final int[] attrsD = new int[] {
    0x7f010010, 0x7f010011,
  };
  public static final int[] attrsE = new int[] {
    0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
  };
  public static final int[] attrsF = new int[] {
    0x7f010016, 0x7f010017,
  };
  public static final int[] attrsG = new int[] {
    0x7f010018,
  };
  public static final int[] attrsH = new int[] {
    0x7f010019, 0x7f01001a, 0x7f01001b,
  };
  public static final int[] attrsI = new int[] {
    0x010100b2, 0x01010129, 0x7f01001c, 0x7f01001d,
    0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
  };
  public static final int[] attrsJ = new int[] {
    0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
    0x7f010026, 0x7f010027,
  };
  public static final int[] attrsK = new int[] {
    0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
  };
  public static final int[] attrsL = new int[] {
    0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
  };
  public static final int[] attrsM = new int[] {
    0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
    0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
  };
  public static final int[] attrsN = new int[] {
    0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
    0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
    0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
  };
  public static final int[] attrsO = new int[] {
    0x7f010001, 0x7f010005, 0x7f010006, 0x7f010007,
  };
  public static final int[] attrsP = new int[] {
    0x0101011d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
    0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
  };
  public static final int[] attrsQ = new int[] {
    0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060,
    0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067,
  };
  public static final int[] attrsR = new int[] {
    0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e,
    0x7f01006f, 0x7f010070,
  };
  /**
   * The longest array, mixing many 0x01-prefixed ids with two 0x7f-prefixed ones at the end, still
   * ascending.
   */
  public static final int[] attrsS = new int[] {
    0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7, 0x010100d8, 0x010100d9, 0x010100de,
    0x010100e0, 0x010100eb, 0x010100fb, 0x010100fc, 0x010100fe, 0x01010101, 0x01010129,
    0x0101012a, 0x0101012b, 0x01010226, 0x010102c1, 0x01010335, 0x010103a5, 0x7f010071,
    0x7f010072,
  };
  public static final int[] attrsT = new int[] {
    0x7f010073,
  };
  public static final int[] attrsU = new int[] {
    0x7f010074,
  };
  public static final int[] attrsV = new int[] {
    0x7f010075, 0x7f010076, 0x7f010077, 0x7f010078,
  };
  public static final int[] attrsW = new int[] {
    0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d,
    0x7f01007e,
  };
  public static final int[] attrsX = new int[] {
    0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082,
  };
  public static final int[] attrsY = new int[] {
    0x7f010083, 0x7f010084,
  };
  public static final int[] attrsZ = new int[] {
    0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a,
  };
  public static final int[] attrsCapA = new int[] {
    0x7f01008b, 0x7f01008c, 0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090, 0x7f010091,
    0x7f010092,
  };
}
