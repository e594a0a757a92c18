/*
 * Checks whether a run of characters in source matches initials, where a Hangul syllable in source
 * also matches the initial consonant it starts with, so a query of initial consonants matches
 * words spelled in full. Source characters may be skipped until the first match, but after that
 * each initial must match the very next source character.
 */
package com.valrato.StaySecure.geo;

public class HangulMatcher {

  public static boolean matchesInitials(String source, String initials) {
    // Null inputs, or more initials than source characters, return false at once.
    if (source == null || initials == null || initials.length() > source.length()) {
      return false;
    }
    int i = 0, j = 0;
    while (true) {
      // Example: with source "가나다" and initials "ㄴㄷ", 가 starts with ㄱ and is skipped while j is 0.
      // Then 나 and 다 match ㄴ and ㄷ, so j reaches 2 and the result is true.
      if (isHangulSyllable(source.charAt(i)) && isInitialConsonant(initials.charAt(j))) {
        if (initials.charAt(j) == toInitialConsonant(source.charAt(i))) {
          ++i;
          ++j;
        } else if (j > 0) {
          break;
        } else {
          ++i;
        }
      } else if (initials.charAt(j) == source.charAt(i)) {
        ++i;
        ++j;
      } else if (j > 0) {
        break;
      } else {
        ++i;
      }

      // The loop ends when either string runs out; only consuming every initial counts as a match.
      if (i >= source.length() || j >= initials.length()) {
        break;
      }
    }
    return j == initials.length();
  }
  private static boolean isHangulSyllable(char c) {
    return c >= 0xAC00 && c <= 0xD7A3;
  }
  private static boolean isInitialConsonant(char c) {
    for (char jamo : JAMO) {
      if (c == jamo) {
        return true;
      }
    }
    return false;
  }
  /**
   * In Unicode Hangul composition, a syllable's code point minus 0xAC00 equals (initial × 21 +
   * vowel) × 28 + final, so dividing by 21 × 28 gives the initial's index into JAMO.
   */
  private static char toInitialConsonant(char c) {
    if (isHangulSyllable(c)) {
      return JAMO[(c - 0xAC00) / (21 * 28)];
    }
    return c;
  }
  /**
   * The 19 initial consonants, in the order of their index in syllable composition.
   */
  private static final char[] JAMO = {
    0x3131, // ㄱ
    0x3132, // ㄲ
    0x3134, // ㄴ
    0x3137, // ㄷ
    0x3138, // ㄸ
    0x3139, // ㄹ
    0x3141, // ㅁ
    0x3142, // ㅂ
    0x3143, // ㅃ
    0x3145, // ㅅ
    0x3146, // ㅆ
    0x3147, // ㅇ
    0x3148, // ㅈ
    0x3149, // ㅉ
    0x314A, // ㅊ
    0x314B, // ㅋ
    0x314C, // ㅌ
    0x314D, // ㅍ
    0x314E, // ㅎ
  };
}
