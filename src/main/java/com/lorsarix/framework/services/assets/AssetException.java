/*
 * Checked exception for asset failures, offering the four usual Exception constructor forms: no
 * arguments, message, message with cause, and cause only.
 */
package com.lorsarix.framework.services.assets;

public class AssetException extends Exception
{
  public AssetException()
  {
    super();
  }
  
  public AssetException( String text )
  {
    super( text );
  }
  
  public AssetException( String text, Throwable e )
  {
    super( text, e );
  }
  
  public AssetException( Throwable e )
  {
    super( e );
  }
}
