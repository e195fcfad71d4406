/*
 * Holds an unsigned 16-bit value that is read from, or written as, two bytes with the low byte
 * first. Equality and the hash use only that value.
 */
package com.synono.sdk.core.union;

public final class LittleEndianShort implements Cloneable {
   public int value;

   public int getValue() {
      return this.value;
   }

   public LittleEndianShort(byte[] bytes) {
      this(bytes, 0);
   }

   public LittleEndianShort(byte[] bytes, int offset) {
      // The masks undo sign extension. Bytes {0x34, 0x12} give 0x1234 = 4660, and a high byte of
      // 0xFF gives 0xFF00, not a negative number. offset + 1 must lie within the array.
      this.value = (bytes[offset + 1] << 8 & 0xff00) + (bytes[offset] & 255);
   }

   public LittleEndianShort(int value) {
      this.value = value;
   }

   public byte[] toBytes() {
      // Only the low 16 bits of value are written.
      return new byte[]{(byte)(this.value & 255), (byte)((this.value & 0xff00) >> 8)};
   }

   public boolean equals(Object other) {
      return other instanceof LittleEndianShort && this.value == ((LittleEndianShort)other).getValue();
   }

   public int hashCode() {
      return this.value;
   }
}
