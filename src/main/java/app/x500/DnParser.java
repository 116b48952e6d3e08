/*
 * Scans an RFC 2253 distinguished name with pos as a cursor into chars that every method moves.
 * The constructor stores only dn and its length, so chars must be filled from dn before any call.
 * nextKeyword reads an attribute type and leaves pos on the first character of its value. nextChar
 * decodes one backslash escape, using parseHexPair for hex bytes.
 */
package app.x500;

import javax.security.auth.x500.X500Principal;

public final class DnParser {
  public int pos;

  public int keywordStart;
  public int keywordEnd;
  public int valueStart;

  public char[] chars;

  public final String dn;
  public final int dnLength;

  public DnParser(X500Principal principal) {
    this.dn = principal.getName(X500Principal.RFC2253);
    this.dnLength = dn.length();
  }

  /**
   * Reads the character after a backslash; a hex pair is decoded as UTF-8
   */
  public final char nextChar() {
    // Called with pos on the backslash; on return pos rests on the last character consumed, such
    // as the second digit of the final hex pair.
    int newPos = pos + 1;
    pos = newPos;
    if (newPos == dnLength) {
      throw new IllegalStateException("Unexpected end of DN: " + dn);
    }
    char c = chars[newPos];
    switch (c) {
      case ' ':
      case '%':
      case '\\':
      case '_':
      case '"':
      case '#':
      case '*':
      case '+':
      case ',':
      case ';':
      case '<':
      case '=':
      case '>':
        return c;
      default:
        break;
    }

    int value = parseHexPair(newPos);
    pos++;
    if (value < 128) {
      return (char) value;
    }
    // Bytes 128 to 191 can only continue a sequence and bytes above 247 start none, so both give
    // '?'.
    if (value < 192 || value > 247) {
      return '?';
    }
    // Example: "\C3\A9" reads 0xC3 = 195, keeps 3 and expects one continuation; 0xA9 adds 0x29,
    // giving (3 << 6) + 41 = 233, which is 'é'.
    int count;
    if (value <= 223) {
      value &= 0x1f;
      count = 1;
    } else if (value <= 239) {
      value &= 0xf;
      count = 2;
    } else {
      value &= 7;
      count = 3;
    }
    for (int j = 0; j < count; j++) {
      pos++;
      if (pos == dnLength || chars[pos] != '\\') {
        return '?';
      }
      pos++;
      int next = parseHexPair(pos);
      pos++;
      // continuation bytes must look like 10xxxxxx
      if ((next & 0xc0) != 128) {
        return '?';
      }
      value = (value << 6) + (next & 0x3f);
    }
    return (char) value;
  }

  public final String nextKeyword() {
    // Leading spaces are skipped; null means only spaces remained, and a keyword that is not
    // followed by '=' throws.
    int i = pos;
    while (i < dnLength && chars[i] == ' ') {
      pos = ++i;
    }
    if (i == dnLength) {
      return null; // reached the end
    }
    keywordStart = i;
    for (char c; (pos = ++i) < dnLength
        && (c = chars[i]) != '=' && c != ' ';) {
      ;
    }
    if (i >= dnLength) {
      throw new IllegalStateException("Unexpected end of DN: " + dn);
    }
    keywordEnd = i;
    if (chars[i] == ' ') {
      for (; (i = pos) < dnLength && (chars[i]) == ' '; pos = ++i) {
        ;
      }
      if (chars[i] != '=' || i == dnLength) {
        throw new IllegalStateException("Unexpected end of DN: " + dn);
      }
    }
    for (; (pos = ++i) < dnLength && chars[i] == ' '; ) {
      ;
    }

    int length = keywordEnd - keywordStart;
    if (length > 4 && chars[keywordStart + 3] == '.'
        && (chars[keywordStart] == 'O' || chars[keywordStart] == 'o')
        && (chars[keywordStart + 1] == 'I' || chars[keywordStart + 1] == 'i')
        && (chars[keywordStart + 2] == 'D' || chars[keywordStart + 2] == 'd')) {
      keywordStart += 4; // ignore oid. prefix
      length -= 4;
    }
    return new String(chars, keywordStart, length);
  }

  /**
   * Parse 2 character hex value
   */
  public final int parseHexPair(int i) {
    // Needs two characters starting at i; for example, "4f" gives (4 << 4) + 15 = 79.
    if (i + 1 >= dnLength) {
      throw new IllegalStateException("Malformed DN: " + dn);
    }

    char b1 = chars[i];
    if (b1 >= '0' && b1 <= '9') {
      b1 -= '0';
    } else if (b1 >= 'a' && b1 <= 'f') {
      b1 -= ('a' - 10);
    } else if (b1 >= 'A' && b1 <= 'F') {
      b1 -= ('A' - 10);
    } else {
      throw new IllegalStateException("Malformed DN: " + dn);
    }
    char b2 = chars[i + 1];
    if (b2 >= '0' && b2 <= '9') {
      b2 -= '0';
    } else if (b2 >= 'a' && b2 <= 'f') {
      b2 -= ('a' - 10);
    } else if (b2 >= 'A' && b2 <= 'F') {
      b2 -= ('A' - 10);
    } else {
      throw new IllegalStateException("Malformed DN: " + dn);
    }

    return (b1 << 4) + b2;
  }
}
