/*
 * A form panel for editing a WaveformRepository's name and local folder. It is filled from the
 * repository when built. The path can be typed in or picked with a folder chooser. The save button
 * calls the repository's Save, which reads both fields back through getReposName and getReposPath
 * and rescans. initComponents sets up the layout, labels and listeners, taking label and button
 * texts from the application's resource map.
 */
package fenvenia.Node.Repositories;

import java.io.File;

import javax.swing.JFileChooser;

public class WaveformRepositoryEdit extends javax.swing.JPanel {

    /**
     * The repository this form edits; its Save is called from here, and it reads the fields back.
     */
    private WaveformRepository repos;

    /** Creates new form WaveformRepositoryEdit */
    public WaveformRepositoryEdit(WaveformRepository repos) {
        // The components must exist before the fields are filled. repos is stored afterwards, and
        // the handlers that use it fire only on later user events.
        initComponents();
        repos_name.setText(repos.toString());
        local_path.setText(repos.getReposPath());
        this.repos = repos;
    }

    /**
     * Package-private so WaveformRepository can read the unsaved text for Save and isSaved.
     */
    String getReposName() {
        return repos_name.getText();
    }

    String getReposPath() {
        return local_path.getText();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated GUI setup: the components are created here, then named, wired to handlers and
        // placed in a GroupLayout.
        repos_name = new javax.swing.JTextField();
        local_path = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        save_button = new javax.swing.JButton();
        browse = new javax.swing.JButton();

        setName("Form"); // NOI18N

        // The name field is disabled, so the user cannot type into it, and the text set in the
        // constructor is what Save copies back.
        repos_name.setEnabled(false);
        repos_name.setName("repos_name"); // NOI18N
        repos_name.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                repos_nameKeyPressed(evt);
            }
        });

        local_path.setName("local_path"); // NOI18N
        // The action and input-method handlers are empty; only key presses and the chooser enable
        // saving.
        local_path.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                local_pathActionPerformed(evt);
            }
        });
        local_path.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                local_pathInputMethodTextChanged(evt);
            }
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
        });
        local_path.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                local_pathKeyPressed(evt);
            }
        });

        // The texts and the first label's font come from this class's resource map, under keys
        // such as jLabel1.text.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(fenvenia.FenveniaApp.class).getContext().getResourceMap(WaveformRepositoryEdit.class);
        jLabel1.setFont(resourceMap.getFont("jLabel1.font")); // NOI18N
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        save_button.setText(resourceMap.getString("save_button.text")); // NOI18N
        save_button.setName("save_button"); // NOI18N
        save_button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                save_buttonActionPerformed(evt);
            }
        });

        browse.setText(resourceMap.getString("browse.text")); // NOI18N
        browse.setName("browse"); // NOI18N
        browse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there is a 27-pixel indent for labels and fields. The path field is 261
        // wide and followed by the browse button, the name field is 216 wide, and the save button
        // is indented 109, with a preferred 35-pixel right margin.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(local_path, javax.swing.GroupLayout.PREFERRED_SIZE, 261, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(browse))
                            .addComponent(jLabel1)
                            .addComponent(repos_name, javax.swing.GroupLayout.PREFERRED_SIZE, 216, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(109, 109, 109)
                        .addComponent(save_button)))
                .addContainerGap(35, Short.MAX_VALUE))
        );
        // Vertically the items stack in this order: title label, name field, the path row aligned
        // on its baseline, the second label, then the save button, with a preferred 96-pixel gap
        // below.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addComponent(jLabel1)
                .addGap(27, 27, 27)
                .addComponent(repos_name, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(28, 28, 28)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(local_path, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(browse))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
                .addGap(18, 18, 18)
                .addComponent(save_button)
                .addContainerGap(96, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Any key pressed in the name field enables saving.
     */
    private void repos_nameKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_repos_nameKeyPressed
        save_button.setEnabled(true);
}//GEN-LAST:event_repos_nameKeyPressed

    private void local_pathActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_local_pathActionPerformed
}//GEN-LAST:event_local_pathActionPerformed

private void local_pathInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_local_pathInputMethodTextChanged
    }//GEN-LAST:event_local_pathInputMethodTextChanged

    /**
     * Typing in the path field enables saving too.
     */
    private void local_pathKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_local_pathKeyPressed
        save_button.setEnabled(true);
    }//GEN-LAST:event_local_pathKeyPressed

    /**
     * Hands off to the repository, which copies the name and path and rescans.
     */
    private void save_buttonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_save_buttonActionPerformed
        repos.Save();
}//GEN-LAST:event_save_buttonActionPerformed

    private void browseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseActionPerformed
        // Folders only. The current text, if any, preselects where the chooser opens, and a
        // cancelled dialog leaves the field unchanged.
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (local_path.getText().length() > 0) {
            fc.setSelectedFile(new File(local_path.getText()));
        }
        if (fc.showOpenDialog(getParent()) == JFileChooser.APPROVE_OPTION) {
            // The chosen folder's full path replaces the text, and saving is enabled.
            local_path.setText(fc.getSelectedFile().toString());
            save_button.setEnabled(true);
        }
    }//GEN-LAST:event_browseActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton browse;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JTextField local_path;
    private javax.swing.JTextField repos_name;
    private javax.swing.JButton save_button;
    // End of variables declaration//GEN-END:variables
}
