/*
 * Builds the tree node for one executable of a waveform and gives it its child nodes when it is
 * constructed. The child nodes are a parameters node and a log node, each added only when its file
 * exists at base_path/subdir/waveform/executable plus the type's filter, and then a stats
 * repository that is always added. Refresh, from code or from the popup's single menu item, calls
 * addExecStat and then NodeObject.Refresh, which recurses into every child. A selection is passed
 * on to the owning waveform entry.
 */
package fenvenia.Node.Executable;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.event.TreeSelectionEvent;

import fenvenia.Control.MainControl;
import fenvenia.Node.Log.LogEntry;
import fenvenia.Node.NodeObject;
import fenvenia.Node.Parameters.WaveformParameters;
import fenvenia.Node.Repositories.RepositoryObject;
import fenvenia.Node.Repositories.StatsRepository;
import fenvenia.Node.Stats.StatNode;
import fenvenia.Node.Waveform.WaveformEntry;
import fenvenia.Tree.TreeMenuItem;
import fenvenia.Tree.TreePopup;

public class ExecutableEntry extends NodeObject
{
	private MainControl 		main;
	private WaveformEntry		waveform;
	private String				base_path;
	private String				name;
	
	private StatsRepository 	statrepos;

	private WaveformParameters	waveformParameters;
	private LogEntry			logEntry;
    private StatNode execStat;
	
	public ExecutableEntry(MainControl main, String name, String base_path, WaveformEntry waveform)
	{
		this(main, name, base_path, waveform, null);
	}

	public ExecutableEntry(MainControl main, String name, String base_path, WaveformEntry waveform, ImageIcon icon)
	{
		super(name, icon);
		// toString returns this field rather than NodeObject's copy, so a later NodeObject.Rename
		// does not change what this node reports.
		this.name=name;
		this.main=main;
		this.base_path=base_path;
		this.waveform=waveform;
		
		// The Refresh item calls this node's Refresh, so it refreshes the whole subtree.
		setPopup(new TreePopup(buildMenu()));
		
		// Adding parameters
		File file=new File(base_path+File.separator+RepositoryObject.FileType.PARAMETERS.subdir+File.separator+waveform.toString()+File.separator+this.toString()+RepositoryObject.FileType.PARAMETERS.Filter);

		// A missing file skips the node without a message. An exception while it is built is only
		// printed, and the constructor goes on, so the log and stats children are still added.
		if (file.exists())
		{
			try
			{
				waveformParameters=new WaveformParameters(main, "Parameters", file, RepositoryObject.FileType.PARAMETERS.getIcon());
				add(waveformParameters);
				waveformParameters.Refresh();
			} catch (Exception ex)
			{
				System.out.println("Error opening parameters: "+ex.getMessage());
			}
		}
		
		// Adding Log Entry
		file=new File(base_path+File.separator+RepositoryObject.FileType.LOG.subdir+File.separator+waveform.toString()+File.separator+this.toString()+RepositoryObject.FileType.LOG.Filter);

		// Same lookup as for parameters, using the LOG subdir and filter. The node is built
		// without a later Refresh call.
		if (file.exists())
		{
			try
			{
				logEntry=new LogEntry(main, "Log", file, RepositoryObject.FileType.LOG.getIcon());
				add(logEntry);
			} catch (Exception ex)
			{
				System.out.println("Error opening log: "+ex.getMessage());
			}			
		}
		
		// Adding stats repository
		statrepos=new StatsRepository(main,RepositoryObject.FileType.STATS.Name, waveform, this.toString(), RepositoryObject.FileType.STATS.getIcon());
		// Added after parameters and log, so it is always the last child.
		add(statrepos);
		addExecStat();
	}

	
	public String toString()
	{
		return name;
	}

    public TreeMenuItem[] buildMenu() {		
		TreeMenuItem[] items = new TreeMenuItem[1];
	
		items[0]=new TreeMenuItem("Refresh")
		{
			public void action() 
			{
				Refresh(); 
			}
			
			public boolean actionEnabled()
			{
				return true;
			}
		};
		
		return items;
	}
    
	public void Refresh()
	{
		addExecStat();
		super.Refresh();
	}

    public void Selected(TreeSelectionEvent e)
	{
		// Selecting an executable acts exactly like selecting its waveform.
		waveform.Selected(e);
	}
	
    private void addExecStat()
	{
	}
}
