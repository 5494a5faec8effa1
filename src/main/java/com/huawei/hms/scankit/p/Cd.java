package com.huawei.hms.scankit.p;

import apkmanager.stringen.decode.StringDecoder;

class Cd
    implements Gd
{
    Cd() { }

    // Drops the last encoded character and re-encodes it into the scratch buffer.
    private int a(Hd context, StringBuilder buffer, StringBuilder scratch, int charSize) {
        int length = buffer.length();
        buffer.delete(length - charSize, length);
        --context.f;
        int newCharSize = this.a(context.c(), scratch);
        context.j();
        return newCharSize;
    }

    // Packs three values into two characters.
    private static String a(CharSequence triplet, int start) {
        int value = (int)triplet.charAt(start) * 1600 + (int)triplet.charAt(start + 1) * 40 + (int)triplet.charAt(start + 2) + 1;
        return new String(new char[] {((char)(value / 256)), ((char)(value % 256))});
    }

    static void b(Hd context, StringBuilder buffer) {
        context.a(Cd.a(buffer, 0));
        buffer.delete(0, 3);
    }

    public int a() {
        return 1;
    }

    int a(char c, StringBuilder buffer) {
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
            return this.a(((char)(c - 128)), buffer) + 2;
        }

        return result;
    }

    @Override
    public void a(Hd context) {
        StringBuilder output = new StringBuilder();
        while(context.h()) {
            char currentChar = context.c();
            ++context.f;
            int newModeBacktrackNum = this.a(currentChar, output);
            int encodedSize = output.length() / 3 * 2;
            int newEncodedSize = context.a() + encodedSize;
            context.c(newEncodedSize);
            int remainingCapacity = context.g().getDataCapacity() - newEncodedSize;
            if(!context.h()) {
                StringBuilder rMaxTriplet2 = new StringBuilder();
                if(output.length() % 3 == 2 && (remainingCapacity < 2 || remainingCapacity > 2)) {
                    newModeBacktrackNum = this.a(context, output, rMaxTriplet2, newModeBacktrackNum);
                }

                while(output.length() % 3 == 1 && (newModeBacktrackNum <= 3 && remainingCapacity != 1 || newModeBacktrackNum > 3)) {
                    newModeBacktrackNum = this.a(context, output, rMaxTriplet2, newModeBacktrackNum);
                }

                break;
            }

            if(output.length() % 3 == 0 && Jd.a(context.d(), context.f, this.a()) != this.a()) {
                context.b(0);
                break;
            }
        }

        this.a(context, output);
    }

    void a(Hd context, StringBuilder buffer) {
        int dataSize = buffer.length() / 3 * 2;
        int mod3 = buffer.length() % 3;
        int remainingSize = context.a() + dataSize;
        context.c(remainingSize);
        int freeDataSize = context.g().getDataCapacity() - remainingSize;
        if(mod3 == 2) {
            buffer.append('\u0000');
            while(buffer.length() >= 3) {
                Cd.b(context, buffer);
            }

            if(context.h()) {
                context.a('\u00fe');
            }
        }
        else if(freeDataSize == 1 && mod3 == 1) {
            while(buffer.length() >= 3) {
                Cd.b(context, buffer);
            }

            if(context.h()) {
                context.a('\u00fe');
            }

            --context.f;
        }
        else if(mod3 == 0) {
            while(buffer.length() >= 3) {
                Cd.b(context, buffer);
            }

            if(freeDataSize > 0 || context.h()) {
                context.a('\u00fe');
            }
        }
        else {
            String s = StringDecoder._se_v1("").intern();
            try {
                throw new IllegalStateException(s);
            }
            catch(Exception e) {
                com.huawei.hms.scankit.util.Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }

        context.b(0);
    }
}
