/*
 * Shared string constants: text commands, a few ending in a space so an argument can follow, and
 * keys for stored settings.
 */
package it.seneca.temp.module1;

public interface PreferenceMod1
{
    /*
    Commands
    * */
    final static String COMMAND_SET_MODE_PROGRAMM = "SET HVAC.MODE PRG";
    final static String COMMAND_SET_MODE_CONTROL_TE= "SET HVAC.MODE HE";
    final static String COMMAND_SET_MODE_CONTROL_TC = "SET HVAC.MODE HC";
    final static String COMMAND_SET_MODE_MANUAL = "SET HVAC.MODE OFF";
    final static String COMMAND_SET_MANUAL_OPEN = "SET DOUT1.CLOSE";
    final static String COMMAND_SET_MANUAL_CLOSE = "SET DOUT1.OPEN";
    final static String COMMAND_GET_TEMP = "GET TEMP";
    final static String COMMAND_GET_WEEK_PROGRAMM = "GET.WEEKPROG";
    /**
     * Unlike the other commands, these end in a space, ready for an argument to be appended.
     */
    final static String COMMAND_SET_TEMP_E = "SET HVAC.HE ";
    final static String COMMAND_SET_TEMP_C = "SET HVAC.HC ";
    final static String COMMAND_SET_WEEK_PROGRAMM = "SET.WEEKPROG ";

    /*
    SharedPreferences keys
    * */
    final static String K_TEMP = "setTemp";
    final static String K_TEMP_CONFORT = "tempConfort";
    final static String K_TEMP_ECONOMY = "tempEconomy";
    final static String K_WEEKLY_PROGRAMM = "weeklyProgramm";
    final static String K_SET_OPERATION_MODE_ID = "operationModeID";

}
