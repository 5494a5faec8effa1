package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

class C40Encoder
    implements Encoder
{
    C40Encoder() { }

    // Drops the last encoded character and re-encodes it into the scratch buffer.
    private int backtrack(EncodedTextBuffer context, StringBuilder buffer, StringBuilder scratch, int charSize) {
        int length = buffer.length();
        buffer.delete(length - charSize, length);
        --context.position;
        int newCharSize = this.encodeChar(context.currentChar(), scratch);
        context.clearCache();
        return newCharSize;
    }

    // Packs three values into two characters.
    private static String packTriplet(CharSequence triplet, int start) {
        int value = (int)triplet.charAt(start) * 1600 + (int)triplet.charAt(start + 1) * 40 + (int)triplet.charAt(start + 2) + 1;
        return new String(new char[] {((char)(value / 256)), ((char)(value % 256))});
    }

    static void writeNextTriplet(EncodedTextBuffer context, StringBuilder buffer) {
        context.appendString(C40Encoder.packTriplet(buffer, 0));
        buffer.delete(0, 3);
    }

    public int getLength() {
        return 1;
    }

    int encodeChar(char c, StringBuilder buffer) {
        int result = 1;
        if(c == 32) {
            buffer.append('\u0003');
        }
        else {
            if(c >= 48 && c <= 57) {
                buffer.append(((char)(c - 48 + 4)));
                return result;
            }

            if(c >= 65 && c <= 90) {
                buffer.append(((char)(c - 65 + 14)));
                return result;
            }

            if(c < 32) {
                buffer.append('\u0000');
                buffer.append(c);
                return 2;
            }

            if(c >= 33 && c <= 47) {
                buffer.append('\u0001');
                buffer.append(((char)(c - 33)));
                return 2;
            }

            if(c >= 58 && c <= 64) {
                buffer.append('\u0001');
                buffer.append(((char)(c - 58 + 15)));
                return 2;
            }

            if(c >= 91 && c <= 95) {
                buffer.append('\u0001');
                buffer.append(((char)(c - 91 + 22)));
                return 2;
            }

            if(c >= 96 && c <= 127) {
                buffer.append('\u0002');
                buffer.append(((char)(c - 96)));
                return 2;
            }

            buffer.append(StringDecoder._se_v1("").intern());
            return this.encodeChar(((char)(c - 128)), buffer) + 2;
        }

        return result;
    }

    @Override
    public void encode(EncodedTextBuffer context) {
        StringBuilder output = new StringBuilder();
        while(context.hasMore()) {
            char currentChar = context.currentChar();
            ++context.position;
            int newModeBacktrackNum = this.encodeChar(currentChar, output);
            int encodedSize = output.length() / 3 * 2;
            int newEncodedSize = context.outputLength() + encodedSize;
            context.ensureCache(newEncodedSize);
            int remainingCapacity = context.getCache().getCapacity() - newEncodedSize;
            if(!context.hasMore()) {
                StringBuilder rMaxTriplet2 = new StringBuilder();
                if(output.length() % 3 == 2 && (remainingCapacity < 2 || remainingCapacity > 2)) {
                    newModeBacktrackNum = this.backtrack(context, output, rMaxTriplet2, newModeBacktrackNum);
                }

                while(output.length() % 3 == 1 && (newModeBacktrackNum <= 3 && remainingCapacity != 1 || newModeBacktrackNum > 3)) {
                    newModeBacktrackNum = this.backtrack(context, output, rMaxTriplet2, newModeBacktrackNum);
                }

                break;
            }

            if(output.length() % 3 == 0 && CompactionSelector.chooseMode(context.getText(), context.position, this.getLength()) != this.getLength()) {
                context.setMark(0);
                break;
            }
        }

        this.handleEOD(context, output);
    }

    void handleEOD(EncodedTextBuffer context, StringBuilder buffer) {
        int dataSize = buffer.length() / 3 * 2;
        int mod3 = buffer.length() % 3;
        int remainingSize = context.outputLength() + dataSize;
        context.ensureCache(remainingSize);
        int freeDataSize = context.getCache().getCapacity() - remainingSize;
        if(mod3 == 2) {
            buffer.append('\u0000');
            while(buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }

            if(context.hasMore()) {
                context.appendChar('\u00fe');
            }
        }
        else if(freeDataSize == 1 && mod3 == 1) {
            while(buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }

            if(context.hasMore()) {
                context.appendChar('\u00fe');
            }

            --context.position;
        }
        else if(mod3 == 0) {
            while(buffer.length() >= 3) {
                writeNextTriplet(context, buffer);
            }

            if(freeDataSize > 0 || context.hasMore()) {
                context.appendChar('\u00fe');
            }
        }
        else {
            String s = StringDecoder._se_v1("").intern();
            try {
                throw new IllegalStateException(s);
            }
            catch(Exception e) {
                com.huawei.hms.scankit.util.Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }

        context.setMark(0);
    }
}
