package fenvenia.Node.Stats;

import java.awt.Color;

import fenvenia.Utils.Arrows.Trace;
import fenvenia.graph.DataSet;

/**
 * VariableDataSet is a DataSet object with a string to identify the object.
 * This string is used to know which data has to be added to data set.
 */
public class VariableDataSet {
    /**
     * Created once in the constructor and never replaced, so getDataSet always returns the same
     * object.
     */
    private DataSet data;
    private String module;
    private String variable;
    
    /**
     * Constructor of VariableDataSet
     * @param modulo Module name of the data
     * @param var Variable name of the data
     * @param linecolor Color for drawing data interval data sets
     */
    public VariableDataSet(String modulo, String var, Color linecolor) {
        module = modulo;
        variable = var;
        
        data = new DataSet();
        data.linecolor = linecolor;
        data.linestyle = 1;
        data.marker = 7;
        data.markercolor = Color.blue;
    }
    
    /** 
     * Appends the given data if it belongs to this module and variable.
     */
    public void append(double[] d,int tam, String modulo, String var) {
        // Names match ignoring case. A call with other names does nothing, so a caller can pass
        // every update to every set and only the matching one acts. Both sides of & are always
        // evaluated.
        if( (module.equalsIgnoreCase(modulo))&
                (variable.equalsIgnoreCase(var))) {
            try{
                // Any failure is traced and swallowed; the caller gets no signal.
                data.append(d,tam);
            }catch(Exception e){
                Trace.print("Error appending data to module "+modulo+" in "+
                    "variable "+var,Trace.ERRORS,"VariableDataSet",71);
            }
        }
    }
    
    /**Delete the last element of the data set*/
    public void deleteLast(String modulo, String var){
        if( (module.equalsIgnoreCase(modulo))&
                (variable.equalsIgnoreCase(var))) {
            data.deleteLast();
        }
    }
    
    /**Delete all the data in the data set*/
    public void resetAll(String modulo, String var){
        if( (module.equalsIgnoreCase(modulo))&
                (variable.equalsIgnoreCase(var))) {
            data.deleteData();
        }
    }
    
    /**Returns true if this data set belongs to the given module and variable*/
    public boolean isVariable(String modulo, String var) {
        if( (module.equalsIgnoreCase(modulo))&
                (variable.equalsIgnoreCase(var))) {
            return(true);
        }else return(false);
    }
    
    /**Up date all the data of a variable. Usually when the data of a variable
       is modify*/
    public void upDateAllData(double[] d, int tam, String modulo, String var) {
        if( (module.equalsIgnoreCase(modulo))&
                (variable.equalsIgnoreCase(var))) {
            try{
                // Data is cleared before appending, so if append throws, the set is left empty.
                data.deleteData();
                data.append(d,tam);
            }catch(Exception e){
                Trace.print("Error upDating all data to module "+modulo+" in "+
                    "variable "+var,Trace.ERRORS,"VariableDataSet",128);
            }
        }
    }
    
    /**return the DataSet for this variable*/
    public DataSet getDataSet(){
        return(data);
    }
    
    /**Returns a string in the format "module - variable"*/
    public String toString(){
        return(module+" - "+variable);
    }

    /**Returns module name*/
    public String getModule() {
        return module;
    }
    
    /**Returns variable name*/
    public String getVariable(){
        return variable;
    }
}
