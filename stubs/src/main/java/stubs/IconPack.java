// Stand-in for an installed icon pack app: its resources (an appfilter xml and one solid colour
// drawable per name) as another package's Resources in Robolectric's package manager.
package stubs;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** An icon pack app's resources: an appfilter xml and colour drawables, found by name. */
public final class IconPack extends Resources {
    private final String appfilter;
    private final List<String> names;
    private final int[] colors;

    private IconPack(Context context, String appfilter, List<String> names, int[] colors) {
        super(context.getAssets(), context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
        this.appfilter = appfilter;
        this.names = names;
        this.colors = colors;
    }

    /** Gives the installed package pkg these resources: drawables named names[i] of colors[i]. */
    public static void serve(Context context, String pkg, String appfilter, String[] names, int[] colors) {
        ShadowPackageManager.resources.put(pkg, new IconPack(context, appfilter, Arrays.asList(names), colors));
    }

    @Override
    public int getIdentifier(String name, String type, String pkg) {
        if ("xml".equals(type)) {
            return "appfilter".equals(name) ? 0x7f100001 : 0;
        }
        int index = names.indexOf(name);
        return index < 0 ? 0 : 0x7f080001 + index;
    }

    @Override
    public XmlResourceParser getXml(int id) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(appfilter));
            Object attributes = Xml.asAttributeSet(parser);
            return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{XmlResourceParser.class}, (proxy, method, args) -> {
                if (method.getName().equals("close")) {
                    return null;
                }
                try {
                    return method.invoke(method.getDeclaringClass().isInstance(parser) ? parser : attributes, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
        } catch (Exception e) {
            throw new NotFoundException(e.toString());
        }
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) {
        return new ColorDrawable(colors[id - 0x7f080001]);
    }
}
