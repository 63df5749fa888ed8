package de.galvevel.ixvinix.serverinterface;

/**
 * Types for different channels against the UI
 * 
 */
public enum ChannelType {
   /**
    * The data on the standard out
    */
   stdOut,
   /**
    * The data on the standard error
    */
   stdError,
   /**
    * The log output
    */
   log
}
