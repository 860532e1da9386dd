/*
 * A tree node that groups child nodes of one repository kind, chosen by a
 * RepositoryObject.FileType. Its popup offers one item that asks for a name and adds a child built
 * through RepositoryObject. WriteConfig saves the kind and the list of child names as Properties
 * and asks each child to save itself. ReadConfig rebuilds the children from that list and then
 * lets each child read its own keys. The type field decides the menu text, the fallback icon and
 * which child class is built.
 */
package fenvenia.Node.Repositories;

import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import fenvenia.Control.MainControl;
import fenvenia.Node.NodeObject;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;
import fenvenia.Utils.Arrows.ErrorParsingException;

public class DefaultRepository extends NodeObject {

    /**
     * Stays null only if the constructor got null, in which case WriteConfig saves nothing;
     * ReadConfig may replace it from the stored type key.
     */
    private RepositoryObject.FileType type = null;
    MainControl main;
    String name;

    /**
     * Creates a repository that keeps and shows the object of a kind.
     * 
     * @param main
     * @param name Name of the repository
     * @param repository
     */
    public DefaultRepository(MainControl main, String name,
            RepositoryObject.FileType repository) {
        this(main, name, repository, null);
    }

    public DefaultRepository(MainControl main, String name, RepositoryObject.FileType repository,
            ImageIcon icon) {
        super(name,icon);
        this.type = repository;
        this.main = main;
        this.name = name;
        setPopup(new TreePopup(buildMenu()));
    }

    public RepositoryObject.FileType getType() {
        return type;
    }

    public boolean hasIcon() {
        return getIcon() != null;
    }

    /**
     * Falls back to the kind's icon when none was passed in, so hasIcon is true if either exists;
     * a kind whose resource was not found gives null.
     */
    @Override
    public ImageIcon getIcon() {
        ImageIcon icon = super.getIcon();
        if (icon == null) {
            icon = type.getIcon();
        }
        return icon;
    }

    /**
     * One item, always enabled, whose label is the kind's NewString, for example "New Platform"
     * for PLATFORMS.
     */
    public TreeMenuItem[] buildMenu() {
        TreeMenuItem men[] = new TreeMenuItem[1];
        men[0] = new TreeMenuItem("New"){
            @Override
            public void action() {
                New();
            }
            @Override
            public boolean actionEnabled() {
                return true;
            }

            @Override
            public String getText() {
                return type.NewString;
            }
        };
        return men;
    }

    /**
     * Cancel returns null and an empty name is ignored. For kinds other than PLATFORMS and PANELS,
     * RepositoryObject throws, so only a message is printed and nothing is added.
     */
    public void New() {
        String s = JOptionPane.showInputDialog("Enter a name for... "+type.NewString);
        if (s != null && s.length() > 0) {
            try {
                add(new RepositoryObject(type, main, s).getObject());
            } catch (Exception ex) {
                System.out.println("Error creating repository object: "
                        + ex.getMessage());
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean WriteConfig(Properties props) {
        // Returning false keeps this node out of its parent's child list.
        if (type == null) return false;
        // Keys are built from the node name: a PLATFORMS node named Platforms writes
        // repository.Platforms.type=plt.
        props.setProperty("repository."+toString()+".type",type.shortName);
        String p = new String();
        // Only children whose WriteConfig returns true are listed. For children "A" and "B", p
        // becomes "A,B," and is trimmed to "A,B". With none, an older list is dropped.
        props.remove("repository."+toString());
        for (int i=0;i<getChildCount();i++) {
            if (getChildAt(i).WriteConfig(props)) {
                p = p.concat(getChildAt(i).toString()+",");
            }
        }
        if (p.length() > 0) {
            p = p.substring(0, p.length()-1);
            if (p.length()>0) props.setProperty("repository."+toString(), p);
        }
        return true;
    }

    @Override
    public boolean ReadConfig(Properties props) {
        RepositoryObject newrepos;
        // An unknown kind name makes getType throw ErrorParsingException, which leaves type and
        // the children unchanged.
        String s = props.getProperty("repository."+toString()+".type");
        if (s != null) {
            try {
                type = RepositoryObject.getType(s);
                String p = props.getProperty("repository."+toString());
                if (p != null) {
                    String[] reps = p.split(",");
                    for (int i=0;i<reps.length;i++) {
                        try {
                            // Each child is added before its own ReadConfig runs. A name that
                            // cannot be built is skipped while the rest go on, so the list "A,B"
                            // gives children A and then B.
                            newrepos = new RepositoryObject(type,main,reps[i]);
                            add(newrepos.getObject());
                            newrepos.getObject().ReadConfig(props);
                        } catch (RepositoryObject.UnknownRepositoryException ex) {
                            System.out.println("Error creating repos "+reps[i]+": "+ex.getMessage());
                        }
                    }
                }
            } catch (ErrorParsingException ex) {
                System.out.print("Error obtaining type in Repository entry "+toString());
            }
        }
        return true;
    }
}
