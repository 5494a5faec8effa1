/*
 * Carries a packet of type 9 and converts it to and from bytes. The layout is an 8-byte id at
 * offset 0, then name, payload and extra, each preceded by a one-byte length. decode fills the
 * fields in that order and stops wherever the array runs out. encode writes the same layout but
 * leaves out payload and extra when payload is empty.
 */
package com.igexin.push.message;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.codec.ByteUtils;

public final class TaskMessage extends BaseMessage {
   /**
    * Nine bytes: the 8-byte id plus the name's length byte.
    */
   public static final int HEADER_LENGTH = 9;
   public String extra = "";
   public String name = "";
   public long packetId;
   public String payload = "";

   public TaskMessage() {
      this.type = 9;
   }

   /**
    * Any exception is caught and yields an empty string instead of being thrown. This covers an
    * offset or length running past the array and an unsupported charset name.
    */
   private static String decodeString(byte[] data, int offset, int length) {
      String result;
      try {
         result = new String(data, offset, length, StringDecoder._se_v1("").intern());
      } catch (Exception e) {
         result = "";
      }

      return result;
   }

   // Layout: 8-byte id, then name, payload and extra, each preceded by a one-byte length.
   @Override
   public final void decode(byte[] data) {
      this.packetId = ByteUtils.readLong(data, 0);
      int offset = 9;
      if (data.length > 8) {
         // The mask reads the length byte as unsigned, 0 to 255, so byte 0xC8 gives 200 rather
         // than -56.
         int nameLength = data[8] & 255;
         if (nameLength > 0) {
            this.name = decodeString(data, 9, nameLength);
            offset = 9 + nameLength;
         }
      } else {
         // For an array of exactly 8 bytes, offset 8 equals its length, so the later checks find
         // no payload or extra.
         offset = 8;
      }

      // Example: name "ab" leaves offset at 11. If byte 11 says 3, the payload is bytes 12 to 14,
      // offset becomes 15, and byte 15 holds the extra's length.
      if (data.length > offset) {
         int start = offset + 1;
         int payloadLength = data[offset] & 255;
         if (payloadLength > 0) {
            this.payload = decodeString(data, start, payloadLength);
            offset = start + payloadLength;
         } else {
            // A zero-length payload still consumes its length byte.
            offset = start;
         }
      }

      if (data.length > offset) {
         int extraLength = data[offset] & 255;
         if (extraLength > 0) {
            this.extra = decodeString(data, offset + 1, extraLength);
         }
      }

   }

   @Override
   public final byte[] encode() {
      if (!TextUtils.isEmpty(this.payload)) {
         byte[] nameBytes = this.name.getBytes();
         byte[] payloadBytes = this.payload.getBytes();
         byte[] extraBytes = this.extra.getBytes();
         // The size is 9 + name + 1 + payload + 1 + extra. For example, name 2, payload 3 and
         // extra 0 give 16 bytes.
         byte[] result = new byte[nameBytes.length + 9 + 1 + payloadBytes.length + extraBytes.length + 1];
         ByteUtils.writeLong(this.packetId, result, 0);
         result[8] = (byte)nameBytes.length;
         System.arraycopy(nameBytes, 0, result, 9, nameBytes.length);
         // offset points just past the payload's length byte, which is written at offset - 1.
         int offset = 9 + nameBytes.length + 1;
         result[offset - 1] = (byte)payloadBytes.length;
         System.arraycopy(payloadBytes, 0, result, offset, payloadBytes.length);
         offset = offset + payloadBytes.length + 1;
         result[offset - 1] = (byte)extraBytes.length;
         System.arraycopy(extraBytes, 0, result, offset, extraBytes.length);
         return result;
      } else {
         // Without a payload only the id and name are written, so decode leaves payload and extra
         // at their default of "".
         byte[] nameBytes = this.name.getBytes();
         byte[] result = new byte[nameBytes.length + 9];
         ByteUtils.writeLong(this.packetId, result, 0);
         result[8] = (byte)nameBytes.length;
         System.arraycopy(nameBytes, 0, result, 9, nameBytes.length);
         return result;
      }
   }
}
