package app.actions;

/**
 * Kind 0 marks keys as apps and any other kind as activities.
 */
public final class KeyPrefixer implements O0.l_2 {

    public final int kind;
    public final GestureSelectionAction sink;

    public KeyPrefixer(GestureSelectionAction sink, int kind) {
        this.kind = kind;
        this.sink = sink;
    }

    // Prefixes the chosen key with its kind before handing it on.
    @Override
    public final Object f(Object arg) {
        String prefixed;
        String key = (String) arg;
        switch(kind) {
            case 0: {
                P0.d.e(key, "it");
                prefixed = "app:".concat(key);
                break;
            }
            default: {
                P0.d.e(key, "it");
                prefixed = "activity:".concat(key);
            }
        }

        sink.select(prefixed);
        // The returned value is fixed and does not depend on the key.
        return B0.g_2.c;
    }
}
