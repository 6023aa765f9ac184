/*
 * Three int state codes from 0 to 2; Builder's type defaults to STATE_FIRST.
 */
package dapp;

public interface ResultCode{
   public static final int STATE_FIRST = 0;
   public static final int STATE_SECOND = 1;
   public static final int STATE_THIRD = 2;
}
