/*
 * Looks up resource ids by name at runtime in the context's own package, so code can find layouts,
 * strings, drawables and other resources without referencing the generated R class. The id helpers
 * pass a fixed type string to Resources.getIdentifier. The styleable helpers instead load the
 * package's R$styleable class through reflection and read its public static fields. No state is
 * kept between calls.
 */
package com.calvalio.webcontainer.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 用于获取资源文件ID，以及获取R.styleable中的字段值
 */

public class ResourceUtil {
    /**
     * Returned when the context is null; getIdentifier also returns 0 for an unknown name, so
     * callers cannot tell the two cases apart.
     */
    private static final int DEFAULT_RES_VALUE = 0;
    /**
     * For example, resName "activity_main" is looked up as layout/activity_main in the context's
     * package only, so resources of other packages are not found.
     */
    public static int getLayoutId(Context context, String resName) {
        return context != null ? context.getResources().getIdentifier(resName, "layout", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getStringId(Context context, String resName) {
        return context != null ? context.getResources().getIdentifier(resName, "string", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getDrawableId(Context context, String resName) {
        return context != null ? context.getResources().getIdentifier(resName, "drawable", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getStyleId(Context context, String resName) {
        return context != null ? context.getResources().getIdentifier(resName, "style", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getStyleableId(Context context, String resName) {
        return context != null ? context.getResources().getIdentifier(resName, "styleable", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getAnimId(Context context, String resName) {
        return context != null ? context.getResources().getIdentifier(resName, "anim", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getId(Context context, String resName) {
        return context != null ? context.getResources().getIdentifier(resName, "id", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getColorId(Context context, String resName) {
        return context != null ? context.getResources().getIdentifier(resName, "color", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getDimenId(Context context, String resName) {
        return context != null ? context.getResources().getIdentifier(resName, "dimen", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    public static int getAttrId(Context context, String resName) {
        return context != null ? context.getResources().getIdentifier(resName, "attr", context.getPackageName()) : DEFAULT_RES_VALUE;
    }

    /**
     * Loads and initializes R$styleable with the context's class loader, then reads the named
     * field directly. Any failure (missing class or field, a non-array field, or a null context)
     * quietly yields null.
     */
    public static int[] getResourceDeclareStyleableIntArray(Context context, String name) {
        try {
            Class<?> styleableClass = Class.forName(context.getPackageName() + ".R$styleable", true, context.getClassLoader());
            return (int[])styleableClass.getField(name).get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Does the same lookup by a linear scan of the public fields, using the default loader for
     * Class.forName. Failures are printed, and both failures and a name with no match return null.
     */
    public static int[] getStyleableIntArray(Context context, String name) {
        try {
            Field[] fields = Class.forName(context.getPackageName() + ".R$styleable").getFields();
            int length = fields.length;

            for(int i = 0; i < length; ++i) {
                Field field = fields[i];
                if (field.getName().equals(name)) {
                    return (int[])field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    //Get styleable field id of R.Styleable_fieldName
    public static int getStyleableFieldId(Context context, String styleableName, String styleableFieldName) {
        // The two names are joined the way generated attribute indexes are named. For example,
        // "MyView" and "textColor" become "MyView_textColor", whose value indexes the array
        // returned by getStyleableIntArray. A name that is not found also gives 0, which is itself
        // the first index.
        String className = context.getPackageName()+".R$styleable";
        String name = styleableName+"_"+styleableFieldName;
        try {
            Class<?> styleableClass = Class.forName(className);
            Field[] fields = styleableClass.getFields();
            for (Field field : fields){
                String fieldName = field.getName();
                if(fieldName.equals(name)){
                    // Unboxes the static field's value; a field of another type throws and falls
                    // through to the catch.
                    return (int)field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike the other id helpers, this one does not check for null, so a null context throws
     * NullPointerException instead of returning the default.
     */
    public static int getAnimatorId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "animator", context.getPackageName());
    }
}
