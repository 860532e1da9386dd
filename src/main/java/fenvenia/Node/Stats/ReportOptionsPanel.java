/*
 * A Swing panel that edits capture settings for one or more StatControl objects and shows figures
 * derived from them. The settings are the trigger period and the window length, both counted in
 * slots. The first control passed to addStatControl fills in the sliders, the trigger kind and the
 * value field, and it stays the source for the sample counts, rates and slot duration shown in the
 * info panel. Slider releases, the capture-all box and Enter in the value field all lead to
 * adjustValues. adjustValues limits the window in auto mode, tells ReportOptionsPanelListener
 * objects about values that differ from the first control, refreshes the labels and sends the
 * settings to every registered control. setAutoMode and setManualMode switch which sub-panels and
 * buttons are shown.
 */
package fenvenia.Node.Stats;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import braneLix.StatControl;
import braneLix.commandManager.commandManager;

public class ReportOptionsPanel extends javax.swing.JPanel 
{

    /**
     * First control passed to addStatControl. updateText, sampleSpeed and checkUpdates read it, so
     * at least one control must be added before any of them runs.
     */
    private StatControl stat;
    /**
     * Slider bounds in slots, applied in the constructor. JSlider.setValue clamps into them, so a
     * control whose period is 500 is shown, and later sent back, as 200.
     */
    final int MAX_PERIOD_SLOTS = 200;
    final int MIN_PERIOD_SLOTS = 2;
    final int MAX_WINDOW_SLOTS = 200;
    final int MIN_WINDOW_SLOTS = 1;
    /**
     * When true, the window is held equal to the period: the period slider's change handler copies
     * its value into the window slider, and adjustValues does the same in auto mode.
     */
    private boolean captureall;
    /**
     * Chooses between setPeriodicTrigger and setValueTrigger in adjustValues, and which trigger
     * input updateText shows. Only addStatControl sets it, copying it from the first control.
     */
    private boolean triggerPeriodic;
    /**
     * In auto mode adjustValues keeps the window at or below the period, and releasing the window
     * slider applies the settings. In manual mode that release only moves the slider and its
     * label.
     */
    private boolean auto = true;

    
     public ReportOptionsPanel() 
    {
        // Must run first, because every widget field used below is created there.
        initComponents();

        triggervalueRadio.setEnabled(true);
        triggerperiodicRadio.setSelected(true);

        triggerValue.setVisible(false);
        // These borders replace the ones set up in initComponents, where the trigger panel is
        // given the window panel's title key.
        triggerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Trigger Type"));
        windowPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Window Length"));
        infoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Current Parameters"));

        triggerperiodicRadio.setText("Periodic");
        triggervalueRadio.setText("Value");

        periodValue.setText(String.valueOf(periodSlider.getValue()) + " slots");
        periodSlider.setMajorTickSpacing(10);
        periodSlider.setMaximum(MAX_PERIOD_SLOTS);
        periodSlider.setMinimum(MIN_PERIOD_SLOTS);

        windowSlider.setMajorTickSpacing(10);
        windowSlider.setMaximum(MAX_WINDOW_SLOTS);
        windowSlider.setMinimum(MIN_WINDOW_SLOTS);
        windowValue.setText(String.valueOf(periodSlider.getValue()) + " slots");

        captureallLabel.setText("Capture all");

        // Only the window panel stays visible for now; setAutoMode or setManualMode decides what
        // is shown afterwards.
        setInfoVisible(false);
        setTriggerVisible(false);
        getButton.setVisible(false);


        // Only the periodic radio is usable. The trigger kind that adjustValues acts on comes from
        // triggerPeriodic, which these radios do not change.
        triggervalueRadio.setEnabled(false);
        triggerperiodicRadio.setSelected(true);
    }

  
    /**
     * Encodes the visibility of the info, window and trigger panels, in that order, as three 'y'
     * or 'n' characters. For example, window and trigger shown with info hidden gives "nyy".
     * setVisibleString reads the same layout back.
     */
    public String isVisibleString()
    {
        String s = "";
        s = s.concat(infoPanel.isVisible() ? "y" : "n");
        s = s.concat(windowPanel.isVisible() ? "y" : "n");
        s = s.concat(triggerPanel.isVisible() ? "y" : "n");
        return s;
    }

    /**
     * A string shorter than three characters changes nothing, and a null string throws at the
     * length check. Any character other than 'y' hides its panel, and characters after the third
     * are ignored.
     */
    public void setVisibleString(String s)
    {
        if(s.length() < 3)
            return;

        infoPanel.setVisible(String.valueOf(s.charAt(0)).equals("y"));
        windowPanel.setVisible(String.valueOf(s.charAt(1)).equals("y"));
        triggerPanel.setVisible(String.valueOf(s.charAt(2)).equals("y"));
    }

    public void setInfoVisible(boolean b) 
    {
        infoPanel.setVisible(b);
    }

    public void setWindowVisible(boolean b) 
    {
        windowPanel.setVisible(b);
    }

    public void setTriggerVisible(boolean b) 
    {
        triggerPanel.setVisible(b);
    }


    /**
     * Every control that adjustValues sends the period, window and trigger settings to. Vector.add
     * does not check for duplicates, so a control added twice receives the settings twice.
     */
    Vector<StatControl> statsControl = new Vector<StatControl>();

    /**
     * Only the first control added fills the panel. Its period and window go through
     * setPeriodValue and setWindowValue, which clamp them into the slider ranges. Every call,
     * including later ones, ends in adjustValues, so each registered control receives the panel's
     * current settings rather than keeping its own.
     */
    void addStatControl(StatControl x) {
        statsControl.add(x);

        if (statsControl.size() == 1) 
        {
            stat = x;
            setPeriodValue(x.getTriggerPeriod());
            setWindowValue(x.getWindow());
            triggerPeriodic = x.isTriggerPeriodic();
            // The comparison uses the clamped values. A control with period 300 and window 250
            // starts with both at 200, so capture all is ticked.
            captureall = getPeriod() == getWindow();
            triggerValue.setText(String.valueOf(x.getTriggerValue()));
        }

        adjustValues();
    }

    /**
     * Vector.remove drops only the first equal entry, so a control that was added twice still
     * receives settings once.
     */
    void removeStatControl(StatControl x) {
        statsControl.remove(x);
    }

    /**
     * The get button appears in the capture-all checkbox's cell of the window panel (both sit at
     * column 0, row 0), and the trigger panel is hidden. After this, releasing the window slider
     * no longer calls adjustValues.
     */
    public void setManualMode () 
    {
        setWindowVisible(true);
        setTriggerVisible(false);
        setInfoVisible(false);
        getButton.setVisible(true);
        captureallLabel.setVisible(false);
        auto = false;
    }

    /**
     * Reverses setManualMode: the trigger panel is shown, the window panel is hidden, and the
     * checkbox replaces the get button. adjustValues again keeps the window at or below the
     * period.
     */
    void setAutoMode() 
    {
        setWindowVisible(false);
        setTriggerVisible(true);
        setInfoVisible(false);
        getButton.setVisible(false);
        captureallLabel.setVisible(true);
        auto = true;
    }


    /**
     * Rebuilds the info labels from the first control and the slider values. It then shows either
     * the value field or the period slider and label, depending on triggerPeriodic, and syncs the
     * checkbox with captureall.
     */
    void updateText() 
    {
        // Samples per window is the variable size times the window in slots. doubleToString always
        // puts a space before the unit, so lastIndexOf(" ") below always finds one. For example,
        // size 10 and window 150 give "1.5 k", which is cut to "1 k".
        String s = doubleToString(stat.getSize() * getWindow());
        //descartar a parte fracionaria, mantendo a unidade
        if(s.contains("."))
            s = s.substring(0, s.lastIndexOf(".")) + s.substring(s.lastIndexOf(" "));

        currentWindowLabel.setText(
                "Window: " +
                s +
                " samples");


        // The 1.0 factor makes the division by 1000 floating point even if the getters return
        // integers, so 10 ms slots with period 50 show 0.5 s. In value mode, getValue parses the
        // text field, so text that is not a number throws NumberFormatException here.
        if(triggerPeriodic)
            currentTriggerLabel.setText(
                    "Periodic trigger: " +
                    doubleToString(1.0 * stat.getSlotDurationMs() * getPeriod() / 1000) +
                    "s");
        else
            currentTriggerLabel.setText("Value trigger: " +
                    getValue());

        // sampleSpeed gives samples per second; doubleToString adds the scale prefix before "Hz".
        speedLabel.setText(
                "Capture speed: " +
                doubleToString(sampleSpeed()) +
                "Hz");

        slotDurationLabel.setText(
                "Object slot duration: " +
                stat.getSlotDurationMs() +
                " ms");

        sizeLabel.setText(
                "Variable size: " +
                stat.getSize());

        // The value field and the period slider overlap in the trigger panel's grid, so exactly
        // one of the two is shown.
        triggerValue.setVisible(!triggerPeriodic);
        periodSlider.setVisible(triggerPeriodic);
        periodValue.setVisible(triggerPeriodic);

        captureallLabel.setSelected(captureall);
    }

    /**
     * The order of steps matters: limit the window, report changes against the first control,
     * refresh the labels, and only then send the settings to the controls.
     */
    void adjustValues() 
    {
        // In auto mode the window never ends up above the period. With capture all it is set equal
        // to the period; otherwise it is lowered only when it is larger. For example, period 40
        // and window 60 becomes window 40, while window 30 stays as it is.
        if (auto) 
        {
            //if window == period
           if (captureall) {
                setWindowValue(getPeriod());
            }
            else 
            {
                //if window > period
                if (getWindow() > getPeriod())
                {
                    setWindowValue(getPeriod());
                }
            }
        }


        // checkUpdates runs before any control is sent the new settings below, so listeners hear
        // about values that differ from what the first control held until now.
        checkUpdates();
        updateText();

        // Each control has its own try, so an error from one is only logged and the others still
        // take the new settings.
        if(triggerPeriodic)
            for (int i = 0; i < statsControl.size(); i++) 
            {
                try {
                    statsControl.get(i).setPeriodicTrigger(getPeriod(), getWindow());
                } catch (commandManager.ErrorInCommandException ex) {
                    Logger.getLogger(ReportOptionsPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        else
            for (int i = 0; i < statsControl.size(); i++) 
            {
                try {
                    statsControl.get(i).setValueTrigger(getValue(), getWindow());
                } catch (commandManager.ErrorInCommandException ex) {
                    Logger.getLogger(ReportOptionsPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
    }

    /**
     * Formats with at most one decimal and a unit after a space. Above 1e6 it uses "M", above 1000
     * "k", and below 0.0001 it scales by 1000 and uses "m"; anything else gets a bare trailing
     * space. For example, 2,500,000 gives "2.5 M", and exactly 1000 gives "1000 ". Zero and
     * negative numbers fall into the "m" branch, so 0 gives "0 m".
     */
    String doubleToString(double x) 
    {
        // A new DecimalFormat is built on each call with the default locale's symbols, so the
        // decimal separator follows the locale.
        DecimalFormat df = new DecimalFormat();
        df.applyPattern("#0.#");

        if (x > 1e6) 
        {
            return df.format(x / 1e6) + " M";
        } 
        else 
        if (x > 1000) 
        {
            return df.format(x / 1e3) + " k";
        } 
        else 
        if (x < 0.0001) 
        {
            return df.format(x * 1e3) + " m";
        } 
        else 
        {
            return df.format(x) + " ";
        }

    }

    /**
     * Window slots times variable size gives samples per capture, and slot duration times period
     * gives the capture interval in ms; the factor 1000 turns the rate into samples per second.
     * For example, window 50, size 4, 10 ms slots and period 100 give 200000 / 1000 = 200 Hz. The
     * double cast is applied to the numerator only after the whole product is computed.
     */
    double sampleSpeed() 
    {
        return (double)(1000 * getWindow() * stat.getSize()) / (stat.getSlotDurationMs() * getPeriod());
    }


    /**
     * Slider value, within 2..200 once the constructor has set the range.
     */
    int getPeriod() 
    {
        return periodSlider.getValue();
    }

    /**
     * Slider value, within 1..200 once the constructor has set the range.
     */
    int getWindow() 
    {
        return windowSlider.getValue();
    }

    /**
     * Reads the text field on every call. Text that Double.parseDouble rejects, including an empty
     * field, throws NumberFormatException.
     */
    double getValue() 
    {
        return Double.parseDouble(triggerValue.getText());
    }

    /**
     * setValue clamps x to the slider range and fires the change listener only when the value
     * changes. The label is read back from the slider afterwards, so a request for 250 shows "200
     * slots".
     */
    void setPeriodValue(int x) 
    {
        periodSlider.setValue(x);
        periodValue.setText(String.valueOf(periodSlider.getValue()) + " slots");
    }

    /**
     * Same clamping as setPeriodValue: the label reports the window slider's value after setValue,
     * not x.
     */
    void setWindowValue(int x) 
    {
        windowSlider.setValue(x);
        windowValue.setText(String.valueOf(windowSlider.getValue()) + " slots");
    }


    /**
     * The two notifications are independent. Each fires only when the slider differs from the
     * first control's stored value, and it carries the slider's value.
     */
    private void checkUpdates() {
        if(getPeriod() != stat.getTriggerPeriod())
            callTriggerPeriodModified();
        if(getWindow() != stat.getWindow())
            callWindowModified();
    }









    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        triggerPanel = new javax.swing.JPanel();
        triggerperiodicRadio = new javax.swing.JRadioButton();
        triggervalueRadio = new javax.swing.JRadioButton();
        periodSlider = new javax.swing.JSlider();
        periodValue = new javax.swing.JLabel();
        triggerValue = new javax.swing.JTextField();
        windowPanel = new javax.swing.JPanel();
        windowSlider = new javax.swing.JSlider();
        windowValue = new javax.swing.JLabel();
        captureallLabel = new javax.swing.JCheckBox();
        getButton = new javax.swing.JButton();
        infoPanel = new javax.swing.JPanel();
        currentWindowLabel = new javax.swing.JLabel();
        currentTriggerLabel = new javax.swing.JLabel();
        speedLabel = new javax.swing.JLabel();
        slotDurationLabel = new javax.swing.JLabel();
        sizeLabel = new javax.swing.JLabel();

        setName("Form"); // NOI18N
        setLayout(new java.awt.GridBagLayout());

        // Fonts and texts come from the application's resource map for this class. The constructor
        // overrides several of these texts and borders afterwards.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(fenvenia.FenveniaApp.class).getContext().getResourceMap(ReportOptionsPanel.class);
        triggerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("windowPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("windowPanel.border.titleFont"))); // NOI18N
        triggerPanel.setName("triggerPanel"); // NOI18N
        triggerPanel.setLayout(new java.awt.GridBagLayout());

        triggerperiodicRadio.setFont(resourceMap.getFont("periodValue.font")); // NOI18N
        triggerperiodicRadio.setText(resourceMap.getString("triggerperiodicRadio.text")); // NOI18N
        triggerperiodicRadio.setName("triggerperiodicRadio"); // NOI18N
        triggerperiodicRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                triggerperiodicRadioActionPerformed(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        triggerPanel.add(triggerperiodicRadio, gridBagConstraints);

        triggervalueRadio.setFont(resourceMap.getFont("periodValue.font")); // NOI18N
        triggervalueRadio.setText(resourceMap.getString("triggervalueRadio.text")); // NOI18N
        triggervalueRadio.setName("triggervalueRadio"); // NOI18N
        triggervalueRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                triggervalueRadioActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        triggerPanel.add(triggervalueRadio, gridBagConstraints);

        periodSlider.setFont(resourceMap.getFont("periodValue.font")); // NOI18N
        periodSlider.setMajorTickSpacing(5);
        periodSlider.setPaintTicks(true);
        periodSlider.setName("periodSlider"); // NOI18N
        periodSlider.setPreferredSize(new java.awt.Dimension(200, 44));
        periodSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                periodSliderMouseReleased(evt);
            }
        });
        periodSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                periodSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Spans rows 0 and 1 of column 1, the same cells as the value field added below;
        // updateText hides whichever one does not apply.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 17, 0, 0);
        triggerPanel.add(periodSlider, gridBagConstraints);

        periodValue.setFont(resourceMap.getFont("periodValue.font")); // NOI18N
        periodValue.setText(resourceMap.getString("periodValue.text")); // NOI18N
        periodValue.setName("periodValue"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 17, 0, 0);
        triggerPanel.add(periodValue, gridBagConstraints);

        triggerValue.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        triggerValue.setText(resourceMap.getString("triggerValue.text")); // NOI18N
        triggerValue.setName("triggerValue"); // NOI18N
        triggerValue.setPreferredSize(new java.awt.Dimension(70, 20));
        triggerValue.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                triggerValueKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        triggerPanel.add(triggerValue, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 4.0;
        add(triggerPanel, gridBagConstraints);

        windowPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("windowPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("windowPanel.border.titleFont"))); // NOI18N
        windowPanel.setName("windowPanel"); // NOI18N
        windowPanel.setLayout(new java.awt.GridBagLayout());

        windowSlider.setFont(resourceMap.getFont("periodValue.font")); // NOI18N
        windowSlider.setPaintTicks(true);
        windowSlider.setName("windowSlider"); // NOI18N
        windowSlider.setPreferredSize(new java.awt.Dimension(200, 44));
        windowSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                windowSliderMouseReleased(evt);
            }
        });
        windowSlider.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                windowSliderStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 2.0;
        windowPanel.add(windowSlider, gridBagConstraints);

        windowValue.setFont(resourceMap.getFont("periodValue.font")); // NOI18N
        windowValue.setText(resourceMap.getString("windowValue.text")); // NOI18N
        windowValue.setName("windowValue"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        windowPanel.add(windowValue, gridBagConstraints);

        captureallLabel.setFont(resourceMap.getFont("periodValue.font")); // NOI18N
        captureallLabel.setText(resourceMap.getString("captureallLabel.text")); // NOI18N
        captureallLabel.setName("captureallLabel"); // NOI18N
        captureallLabel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                captureallLabelActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 0);
        windowPanel.add(captureallLabel, gridBagConstraints);

        getButton.setText(resourceMap.getString("getButton.text")); // NOI18N
        getButton.setName("getButton"); // NOI18N
        getButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                getButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Shares column 0, row 0 with the capture-all checkbox; the mode methods show one of the
        // two at a time.
        windowPanel.add(getButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(windowPanel, gridBagConstraints);

        infoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("infoPanel.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, resourceMap.getFont("infoPanel.border.titleFont"))); // NOI18N
        infoPanel.setName("infoPanel"); // NOI18N
        infoPanel.setLayout(new java.awt.GridBagLayout());

        currentWindowLabel.setFont(resourceMap.getFont("speedLabel.font")); // NOI18N
        currentWindowLabel.setText(resourceMap.getString("currentWindowLabel.text")); // NOI18N
        currentWindowLabel.setName("currentWindowLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        infoPanel.add(currentWindowLabel, gridBagConstraints);

        currentTriggerLabel.setFont(resourceMap.getFont("speedLabel.font")); // NOI18N
        currentTriggerLabel.setText(resourceMap.getString("currentTriggerLabel.text")); // NOI18N
        currentTriggerLabel.setName("currentTriggerLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        infoPanel.add(currentTriggerLabel, gridBagConstraints);

        speedLabel.setFont(resourceMap.getFont("speedLabel.font")); // NOI18N
        speedLabel.setText(resourceMap.getString("speedLabel.text")); // NOI18N
        speedLabel.setName("speedLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        infoPanel.add(speedLabel, gridBagConstraints);

        slotDurationLabel.setFont(resourceMap.getFont("speedLabel.font")); // NOI18N
        slotDurationLabel.setText(resourceMap.getString("slotDurationLabel.text")); // NOI18N
        slotDurationLabel.setName("slotDurationLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        infoPanel.add(slotDurationLabel, gridBagConstraints);

        sizeLabel.setFont(resourceMap.getFont("speedLabel.font")); // NOI18N
        sizeLabel.setText(resourceMap.getString("sizeLabel.text")); // NOI18N
        sizeLabel.setName("sizeLabel"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        infoPanel.add(sizeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        add(infoPanel, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every value change, including each step of a drag and changes made by
     * setPeriodValue. The nested setPeriodValue call sets the value the slider already holds, so
     * no further event follows. With capture all on, the window follows immediately, but settings
     * reach the controls only through adjustValues on mouse release.
     */
    private void periodSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_periodSliderStateChanged
        setPeriodValue(periodSlider.getValue());
        if (captureall) {
            setWindowValue(getPeriod());
        }
}//GEN-LAST:event_periodSliderStateChanged

    /**
     * Keeps the window label in step with the slider while it moves. Settings are sent to the
     * controls only when the mouse is released.
     */
    private void windowSliderStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_windowSliderStateChanged
        setWindowValue(windowSlider.getValue());
    }//GEN-LAST:event_windowSliderStateChanged

    /**
     * In manual mode, releasing the window slider changes only the slider and its label.
     */
    private void windowSliderMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_windowSliderMouseReleased
        if(auto)
            adjustValues();
}//GEN-LAST:event_windowSliderMouseReleased

    /**
     * Applies settings on every release, in either mode. In manual mode the window is not limited
     * to the period.
     */
    private void periodSliderMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_periodSliderMouseReleased
        adjustValues();
}//GEN-LAST:event_periodSliderMouseReleased

    /**
     * Disables the window slider while capture all is on, because adjustValues in auto mode
     * overwrites the window with the period anyway.
     */
    private void captureallLabelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_captureallLabelActionPerformed
       captureall = captureallLabel.isSelected();
       windowSlider.setEnabled(!captureall);
       adjustValues();
}//GEN-LAST:event_captureallLabelActionPerformed

    private void triggervalueRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_triggervalueRadioActionPerformed
    }//GEN-LAST:event_triggervalueRadioActionPerformed

    private void triggerperiodicRadioActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_triggerperiodicRadioActionPerformed
    }//GEN-LAST:event_triggerperiodicRadioActionPerformed

    /**
     * A gray background marks text that has been typed but not yet applied. Only Enter applies it
     * through adjustValues and turns the background white again.
     */
    private void triggerValueKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_triggerValueKeyPressed
        triggerValue.setBackground(Color.LIGHT_GRAY);
        if(evt.getKeyCode()==KeyEvent.VK_ENTER)
        {
            triggerValue.setBackground(Color.WHITE);
            adjustValues();
        }
    }//GEN-LAST:event_triggerValueKeyPressed

    private void getButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_getButtonActionPerformed
        callGetButtonAction();
    }//GEN-LAST:event_getButtonActionPerformed













    /**
     * Notified in registration order by the call methods below, which loop over the Vector by
     * index.
     */
    Vector<ReportOptionsPanelListener> listeners = new Vector<ReportOptionsPanelListener>();
    public void addReportOptionsPanelListener(ReportOptionsPanelListener x) 
    {
        listeners.add(x);
    }

    public void removeReportOptionsPanelListener(ReportOptionsPanelListener x) 
    {
        listeners.remove(x);
    }

    
    private void callGetButtonAction() 
    {
        for (int i = 0; i < listeners.size(); i++) 
        {
            listeners.get(i).GetButtonAction();
        }
    }


     private void callWindowModified() 
    {
        for (int i = 0; i < listeners.size(); i++) 
        {
            listeners.get(i).WindowModified(getWindow());
        }
    }

    private void callTriggerPeriodModified() 
    {
        for (int i = 0; i < listeners.size(); i++) 
        {
            listeners.get(i).TriggerPeriodModified(getPeriod());
        }
    }


    /**
     * Reports whether the periodic radio is selected.
     */
    private void callTriggerTypeModified() 
    {
        for (int i = 0; i < listeners.size(); i++) 
        {
            listeners.get(i).TriggerTypeModified(triggerperiodicRadio.isSelected());
        }
    }

    
    /**
     * Callbacks the panel fires: window and period changes found by checkUpdates, the trigger kind
     * taken from the periodic radio, and presses of the get button.
     */
    public interface ReportOptionsPanelListener 
    {
        void WindowModified(int window);
        void TriggerPeriodModified(int period);
        void TriggerTypeModified(boolean triggerperiodic);
        void GetButtonAction();
    }










    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox captureallLabel;
    private javax.swing.JLabel currentTriggerLabel;
    private javax.swing.JLabel currentWindowLabel;
    private javax.swing.JButton getButton;
    private javax.swing.JPanel infoPanel;
    /**
     * Its value is the trigger period in slots; labels and settings read it through getPeriod.
     */
    private javax.swing.JSlider periodSlider;
    private javax.swing.JLabel periodValue;
    private javax.swing.JLabel sizeLabel;
    private javax.swing.JLabel slotDurationLabel;
    private javax.swing.JLabel speedLabel;
    private javax.swing.JPanel triggerPanel;
    /**
     * When the value trigger is in use, the text must parse as a double, or updateText and
     * adjustValues throw.
     */
    private javax.swing.JTextField triggerValue;
    private javax.swing.JRadioButton triggerperiodicRadio;
    private javax.swing.JRadioButton triggervalueRadio;
    private javax.swing.JPanel windowPanel;
    /**
     * Window length in slots. It is disabled while capture all is on, and it is kept equal to the
     * period then.
     */
    private javax.swing.JSlider windowSlider;
    private javax.swing.JLabel windowValue;
    // End of variables declaration//GEN-END:variables
}
