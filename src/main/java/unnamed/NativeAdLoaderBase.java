package unnamed;

abstract class NativeAdLoaderBase extends NativeAdLoader {
    private static final String tag;

    // XOR-decodes the stored constant at class load.
    static {
        char[] cs = ",\u0003".toCharArray();
        int length = cs.length;
        int i = 0;
        if (length <= 1 || length > i) {
            do {
                int index = i;
                while (true) {
                    char c = cs[i];
                    int keyIndex = index % 7;
                    cs[i] = (char) (c ^ (keyIndex != 0
                            ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? keyIndex != 4 ? keyIndex != 5 ? 89 : 47 : 61 : 6 : 87 : 97 : 66));
                    index++;
                    if (length != 0) {
                        break;
                    }
                    i = length;
                }
                i = index;
            } while (length > i);
        }
        tag = new String(cs).intern();
    }

    NativeAdLoaderBase() {
        setPlacementType(tag);
    }
}
