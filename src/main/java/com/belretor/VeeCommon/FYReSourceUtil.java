/*
 * Looks up resource IDs by name at run time, so code can reach layouts, strings, drawables,
 * styles, animations, view IDs and colors without the generated R class. Each method asks the
 * given context's Resources for the name under one resource type in the context's own package and
 * returns whatever getIdentifier gives back. When no resource of that type and name exists,
 * getIdentifier returns 0, and callers receive that 0 unchanged.
 */
package com.belretor.VeeCommon;

import android.content.Context;
import android.content.res.Resources;

public class FYReSourceUtil
{
    public static String Logs = "FYSDK";
    
    //获取xml布局的ID
    public static int getLayoutId(Context context,String resName)
    {
        Resources resources = context.getResources();
        // An unknown name yields 0 here without any error; the failure only shows later, when 0 is
        // handed to something that inflates or reads a resource.
        int layoutid = resources.getIdentifier(resName, "layout", context.getPackageName());
        
        return layoutid;
    }
    
    //获取xml string ID
    public static int getStringId(Context context,String resName)
    {
        Resources resources = context.getResources();
        int stringid = resources.getIdentifier(resName, "string", context.getPackageName());
        
        return stringid;
    }
    
    //获取xml drawable ID
    public static int getDrawableId(Context context,String resName)
    {
        Resources resources = context.getResources();
        int DrawableId = resources.getIdentifier(resName, "drawable", context.getPackageName());
        
        return DrawableId;
    }
    
    //获取xml style ID
    public static int getStyleId(Context context,String resName)
    {
        Resources resources = context.getResources();
        int StyleId = resources.getIdentifier(resName, "style", context.getPackageName());
        
        return StyleId;
    }
    
    //获取xml styleable ID
    public static Object getStyleableId(Context context,String resName)
    {
        Resources resources = context.getResources();
        // The int is boxed into an Integer because this method's return type is Object, so callers
        // must cast the result before using it as an ID.
        int StyleableId = resources.getIdentifier(resName, "styleable", context.getPackageName());
        
        return StyleableId;
    }
    
    //获取xml anim ID
    public static int getAnimId(Context context,String resName)
    {
        Resources resources = context.getResources();
        int AnimId = resources.getIdentifier(resName, "anim", context.getPackageName());
        
        return AnimId;
    }
    
    //获取xml id ID
    public static int getId(Context context,String resName)
    {
        Resources resources = context.getResources();
        // The "id" type holds view IDs declared in layouts, the values findViewById expects.
        int id = resources.getIdentifier(resName, "id", context.getPackageName());
        
        return id;
    }
    
    //获取xml color ID
    public static int getColorId(Context context,String resName)
    {
        Resources resources = context.getResources();
        // Returns the color resource's ID, not the color value; the value still has to be read
        // through Resources.
        int id = resources.getIdentifier(resName, "color", context.getPackageName());
        
        return id;
    }

}
