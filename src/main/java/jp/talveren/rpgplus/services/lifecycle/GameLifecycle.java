package jp.talveren.rpgplus.services.lifecycle;

/**
 * Interface to say something has Activity lifecycle methods
 * 
 * onStart, onStop, onRestart
 * 
 */
public interface GameLifecycle {
    
    /**
     * Called when Activity starts
     */
    public void onStart();
    
    /**
     * Called when Activity stops
     */
    public void onStop();
    
    /**
     * Called when Activity restarts
     */
    public void onRestart();
    
    /**
     * Called when our Activity exits
     */
    public void onExit();
    
    /**
     * Called when a player starts travelling
     */
    public void onTravelStart();
    
    /**
     * Called when a player finishes travelling
     */
    public void onTravelEnd();

}
