/*
 * Base for static definitions that can be built from a CCDictionary. updateWithOtherStaticObject
 * does nothing in this class.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.loader.CCDictionary;

public class CCGameStaticObject extends CCGameObject
{
    
    public CCGameStaticObject()
    {
        
    }
    
    public CCGameStaticObject(CCDictionary nsDict)
    {
        super(nsDict);
    }
    
    public void updateWithOtherStaticObject()
    {
        
    }
    
}
