/*
 * Prefixes that begin the devices' reply bodies. ProcessesMessage matches a body's start against
 * them and reads the text after the prefix, trailing space included.
 */
package it.seneca.temp.manageSMS;

/**
 * static string for filter msg from message response.
 */
public interface ResponseProtocol {
	
	public final static String GET_TEMP="TEMP ";
	public final static String GET_NTEMP="NTEMP ";
	public final static String GET_WEEKLY_PROGRAM="WEEKPROG ";
	public final static String GET_PULSE_NUMBER="PULSENUMBER ";
	public final static String GET_PULSE_INTERVALL="PULSEINTERVALL ";
	public final static String GET_GATE_PROGRAM="GATEHOURS ";
	
}
