/*
 * Holds one app-wide Typeface and spreads it to text views. init must run first: until then the
 * typeface is null, and both applyFont and wrap do nothing. wrap returns a context whose layout
 * inflater is a FontLayoutInflater. Each inflate call goes through the normal inflater and then
 * walks the returned view tree, setting the font on every TextView it finds.
 */
package com.taltalia.ubell.publico.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltalia.common.util.Logger;

import org.xmlpull.v1.XmlPullParser;

/**
 * The app's font, loaded once from the assets. Titles take it through applyFont. When it is
 * set up to apply to all text, a context passed through wrap gives every TextView its screens
 * inflate the font as well.
 */
public class FontUtil {
    private static Typeface typeface;
    private static boolean applyToAll;

    /**
     * A font that cannot be loaded leaves text in the system font.
     */
    public static void init(boolean applyToAllText, Context context, String assetPath) {
        applyToAll = applyToAllText;
        try {
            // createFromAsset throws for a missing or unreadable asset, and the catch turns that
            // into a null typeface.
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (Exception e) {
            Logger.error("font " + assetPath + " not loaded: " + e);
            typeface = null;
        }
    }

    public static void applyFont(TextView textView) {
        if (textView != null && typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * The context itself unless the font applies to all text.
     */
    public static Context wrap(Context base) {
        if (!applyToAll || typeface == null) {
            return base;
        }
        // A new wrapper on each call, each with its own lazily made inflater.
        return new FontContextWrapper(base);
    }

    /**
     * Recursion stops at a TextView, since a TextView is not a ViewGroup. For example, a
     * LinearLayout holding a TextView and a Button sets the font on both, because Button extends
     * TextView.
     */
    private static void applyToTree(View view) {
        if (view instanceof TextView) {
            applyFont((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyToTree(group.getChildAt(i));
            }
        }
    }

    private static class FontContextWrapper extends ContextWrapper {
        private LayoutInflater inflater;

        FontContextWrapper(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
                // Created on first request and then reused, so each wrapper hands out one
                // inflater.
                if (inflater == null) {
                    // Copies the base context's inflater but binds it to this wrapper, so inflated
                    // views get the wrapper as their context.
                    inflater = new FontLayoutInflater(LayoutInflater.from(getBaseContext()), this);
                }
                return inflater;
            }
            return super.getSystemService(name);
        }
    }

    /**
     * Inflates as the inflater it copies, then gives the inflated TextViews the font.
     */
    private static class FontLayoutInflater extends LayoutInflater {
        private static final String[] CLASS_PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

        FontLayoutInflater(LayoutInflater original, Context newContext) {
            super(original, newContext);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            // Clones keep the font behavior, so inflaters obtained for a derived context still
            // apply it.
            return new FontLayoutInflater(this, newContext);
        }

        @Override
        protected View onCreateView(String name, android.util.AttributeSet attrs) throws ClassNotFoundException {
            // Bare tag names such as TextView are tried under each package in turn; a name found
            // in none falls back to the default lookup.
            for (String prefix : CLASS_PREFIXES) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException ignored) {
                    // tried with the next prefix
                }
            }
            return super.onCreateView(name, attrs);
        }

        @Override
        public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
            // With attachToRoot true the returned view is the root, so the walk also covers the
            // root's earlier children.
            View view = super.inflate(parser, root, attachToRoot);
            applyToTree(view);
            return view;
        }
    }
}
