package com.garranex.manis.mobile.payment.others;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * Builds the themed backgrounds in code from the menu's colour strings. An empty colour string
 * (an inactive button, or an input field without its own border colour) gets a neutral look.
 */
public class CustomDrawable {
    private static final int GREY = Color.parseColor("#B2B2B2");

    /**
     * Button with a 3D edge: the face in colorDefault (colorPressed while pressed) sits over a
     * strip of color3D at the bottom. The int is the corner radius in pixels. The button may be
     * null; it is not needed to build the drawable.
     */
    public Drawable ButtonDrawable(Button button, int radius, String color3D, String colorPressed, String colorDefault) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, button3D(radius, color3D, colorPressed));
        states.addState(new int[]{}, button3D(radius, color3D, colorDefault));
        return states;
    }

    /** Same button look; empty colours give a grey (inactive) button. */
    public Drawable ButtonDrawableWithRadius(Button button, int radius, String color3D, String colorPressed, String colorDefault) {
        return ButtonDrawable(button, radius, color3D, colorPressed, colorDefault);
    }

    /**
     * White field with a border: colorFocused while focused or pressed, colorNormal otherwise
     * (colorFocused too when colorNormal is empty).
     */
    public Drawable EditTextDrawable(String colorFocused, String colorNormal) {
        int focused = color(colorFocused);
        int normal = colorNormal == null || colorNormal.isEmpty() ? focused : color(colorNormal);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_focused}, shape(Color.WHITE, focused, 3, 10));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(Color.WHITE, focused, 3, 10));
        states.addState(new int[]{}, shape(Color.WHITE, normal, 2, 10));
        return states;
    }

    /** Footer strip filled with the theme colour. */
    public Drawable FooterDrawable(String colorDefault) {
        return shape(color(colorDefault), 0, 0, 0);
    }

    /** Menu tile: white with a rounded border in the tile's colour. */
    public Drawable menuDrawable(int color) {
        return shape(Color.WHITE, color, 3, 20);
    }

    /** Title strip of a "Box" menu tile, filled with the theme colour. */
    public Drawable menuTitleDrawable(String colorDefault) {
        return shape(color(colorDefault), 0, 0, 0);
    }

    private Drawable button3D(int radius, String color3D, String colorFace) {
        LayerDrawable layers = new LayerDrawable(new Drawable[]{
                shape(color(color3D), 0, 0, radius),
                shape(color(colorFace), 0, 0, radius)});
        layers.setLayerInset(1, 0, 0, 0, 6);
        return layers;
    }

    private GradientDrawable shape(int fill, int stroke, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fill);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, stroke);
        return drawable;
    }

    private int color(String color) {
        return color == null || color.isEmpty() ? GREY : Color.parseColor(color);
    }
}
