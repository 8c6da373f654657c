/*
 * Holds the integer codes 1 to 18 for evaluation methods and a name table for tool types indexed
 * by type code, so TOOL_TYPE_NAME[3] is 暗访; looking up a code outside 0 to 4 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.zenbevia.work.checklist.util;

public class CheckListConstants {
  /*评估方式*/
  public final static int EVA_METHOD_1 = 1;
  public final static int EVA_METHOD_2 = 2;
  public final static int EVA_METHOD_3 = 3;
  public final static int EVA_METHOD_4 = 4;
  public final static int EVA_METHOD_5 = 5;
  public final static int EVA_METHOD_6 = 6;
  public final static int EVA_METHOD_7 = 7;
  public final static int EVA_METHOD_8 = 8;
  public final static int EVA_METHOD_9 = 9;
  public final static int EVA_METHOD_10 = 10;
  public final static int EVA_METHOD_11 = 11;
  public final static int EVA_METHOD_12 = 12;
  public final static int EVA_METHOD_13 = 13;
  public final static int EVA_METHOD_14 = 14;
  public final static int EVA_METHOD_15 = 15;
  public final static int EVA_METHOD_16 = 16;
  public final static int EVA_METHOD_17 = 17;
  public final static int EVA_METHOD_18 = 18;
  /**
   * 0：无，1：自查，2：抽查，3：暗访，4：练习;
   */
  public final static String[] TOOL_TYPE_NAME = {"", "自查", "抽查", "暗访", "练习"};

}
