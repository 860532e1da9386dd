package fenvenia.Node.Stats;

import java.awt.Component;
import java.io.PrintWriter;

import braneLix.StatControl;

/** What a GraphicPanel and the views dropped on it ask of the chart that holds them. */
public interface GraphicInterface {
    void addStat(StatControl stat);

    /** "module - variable" of the variable selected in the chart. */
    String getSelectedVariable();

    void reloadAll();

    void deleteGraphic(String module, String variable);

    void saveGraphic(PrintWriter out);

    void addGraphic(String module, String variable);

    Component getComponent();
}
