/*
 * Builds setinit verifiers for the metadata importer and uses them to check product licensing.
 * setVerifier reads a setinit path from the workspace defaults. When that path is empty it reads
 * setinit text from TextStore objects in the foundation repository; otherwise, or when no text is
 * found, it falls back to a file, with a fixed relative default. Each source goes through
 * validateVerifier, which warns on expiry or a nearing lease end and can open SetinitDialog so the
 * user picks another file; the chosen path is then read back from the same defaults property.
 * isLicensed tries the resulting verifiers in order.
 */
package com.ralnoro.CWMImport;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.util.setinit.LeasableProduct;
import com.ralnoro.util.setinit.ProductLease;
import com.ralnoro.util.setinit.ProductSetinitException;
import com.ralnoro.util.setinit.Setinit;
import com.ralnoro.util.setinit.SetinitVerifierInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.File;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

public class MIRSetinitUtil {
    private static WAdminResource m_bundle = WAdminResource.getBundle(MIOptionsWizardTab.class);
    /**
     * Defaults property holding the setinit file path; validateVerifier re-reads it after
     * SetinitDialog closes to pick up the user's choice.
     */
    private static String setinitKey = "MetadataImporter.SetinitFileSelectionPanel.SetinitFile.Name";
    /**
     * Defaults property deciding whether the selection dialog opens when the setinit file is
     * missing.
     */
    private static String setinitShowKey = "MetadataImporter.SetinitFileSelectionPanel.SetinitFile.Show";

    private final static String SETINIT_METADATA_NAME = "SAS Setinit Location";
    private final static String SETINIT_METADATA_TEXT_ROLE = "setinit";
    private final static String SETINIT_TEMPLATE = "<Templates>"
            + "  <Document Name=\"\" TextRole=\"\">" + "    <Notes/>"
            + "  </Document>" + "  <TextStore Name=\"\" StoredText=\"\" />"
            + "</Templates>";

    /**
     * @param prodNum
     *            product number to lease
     * 
     * @param verifiers
     *            setinit verifiers to try in order
     * 
     * @return true if any of the verifiers can lease the product
     */
    public static boolean isLicensed(final String prodNum, List<SetinitVerifierInterface> verifiers) {
        // Stays false for an empty list. The first verifier whose lease succeeds ends the loop
        // with true, while a ProductSetinitException moves on to the next verifier. Other
        // exception types are not caught and reach the caller.
        boolean isLicensed = false;
	    	LeasableProduct[] products = new LeasableProduct[] {new LeasableProduct(prodNum)};

	    	for (SetinitVerifierInterface verifier : verifiers) {
	    		
	    		try {
	                // Attempt to lease the product
	                // Lease for 1000ms.
	                verifier.leaseProducts(products, 1000L);
	                isLicensed = true;
	    		} catch (ProductSetinitException pse) {
	    			isLicensed = false;
	    			continue; 
	    		}

	    		break; //we've found a working one

	    	}

        return isLicensed;
    }

    public static List<SetinitVerifierInterface> setVerifier(String direction) {
    	List<SetinitVerifierInterface> results = new ArrayList<SetinitVerifierInterface>();
    	
      // The value is not trimmed, so only an empty property value takes the repository route.
      String setinitPath = Workspace.getWorkspace().getAppDefaultsFile()
                  .getPropertyString(setinitKey);
      String setinitText  = null;
            // try using metadata to get Setinit
            if (setinitPath.length() == 0 | setinitPath.equals("")) {
          	  
            try {
          	  	// get setinit
              	MdObjectStore store = Workspace.getMdFactory().createObjectStore();
              	String strReposId = Workspace.getMdFactory().getOMIUtil().getFoundationReposID();
              	// Selects TextStore objects owned by a Document with the fixed name and text role;
              	// the appended template names the attributes to return, including the StoredText
              	// read below.
              	String strOptions = "<XMLSelect search=\"TextStore[Objects/Document[@Name='" + SETINIT_METADATA_NAME + "' and @TextRole='" + SETINIT_METADATA_TEXT_ROLE + "']]\" />" + SETINIT_TEMPLATE;
              	List setinitObjects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, strReposId, "Text", 404, strOptions);
              	if (setinitObjects.size() > 0) {
                      	
                      	Iterator it = setinitObjects.iterator();
                      	// Each matching TextStore yields its own verifier, so results can hold
                      	// several entries. setinitText keeps the last text, and any non-null text
                      	// skips the file fallback further down.
                      	while(it.hasNext()) {
                      		Object text = it.next();
              		  	if (text instanceof TextStore) {
              		  		setinitText = ((TextStore)text).getStoredText();
              		  		SetinitVerifierInterface verifier = validateVerifier(direction, setinitText);
              		  		results.add(verifier);
              		  	}
                      	}

              	}
              	store.dispose();
            } catch (RemoteException re) {
          	  	Workspace.handleRemoteException(re);
            } catch (Exception e) {
          	  //if unable to read setinit from metadata, will default to setinit from workspace 
            }
            
          // default setinit path
            if (setinitPath.length() == 0 || setinitPath.equals("")) {
          	  // Reached only when the property was empty; the file code below uses this path only
          	  // if the repository gave no text.
          	  setinitPath = "..\\..\\SASFoundation\\9.4\\core\\sasinst\\setinit.sss";
            }
      }
            
      // Runs when the property named a path or the repository gave no text. A named path that does
      // not exist is replaced by the default, whose own existence is checked in validateVerifier.
      if (setinitText == null) {
            File setinit = new File(setinitPath);
            
            if (!setinit.exists()) {
          	  setinitPath = "..\\..\\SASFoundation\\9.4\\core\\sasinst\\setinit.sss";
            }
      
      setinit = new File(setinitPath);
      SetinitVerifierInterface verifier = validateVerifier(direction, setinit);
      
      // validateVerifier can return null, for a missing file or a cancelled dialog, and that null
      // is still added to the list.
      results.add(verifier);
      }
      
      return results;
  }

	/**
	 * Returns null when no file exists even after the optional dialog, or when the user cancels
	 * after an expiry warning. On an exception it returns whatever validator had already been
	 * created.
	 */
	private static SetinitVerifierInterface validateVerifier(String direction, File setinit) {
		SetinitVerifierInterface verifier = null;

		if (!setinit.exists()) {
			String showDialog = Workspace.getWorkspace().getAppDefaultsFile()
					.getPropertyString(setinitShowKey);

			// An unset flag counts as true, so the dialog opens unless the property holds some
			// other value.
			if (showDialog.equals("") | showDialog.equals("true")) {
				SetinitDialog.show(direction);
				setinit = new File(Workspace.getWorkspace()
						.getAppDefaultsFile().getPropertyString(setinitKey));
			}
		}

		if (!setinit.exists()) {
			return verifier;
		}

		//check for setinit validity and the expiration dates
		try {
			verifier = Setinit.getSetinitValidator(setinit.toURI().toURL());

			// Check to see if the setinit has expired
			if (verifier.isExpired()) {
				String error = m_bundle
						.getString("MIRSetinitUtil.sasSystemExpired.txt");
				MessageUtil.displayMessage(error,
						JOptionPane.WARNING_MESSAGE);
				SetinitDialog.show(direction);

				if (SetinitDialog.getReturnValue() == JOptionPane.CANCEL_OPTION) {
					return null;
				}

				setinit = new File(Workspace.getWorkspace()
						.getAppDefaultsFile().getPropertyString(setinitKey));
				// The recursion repeats the expiry check on the newly chosen file, so the user is
				// asked again until a non-expired setinit is picked or the dialog is cancelled.
				verifier = validateVerifier(direction, setinit);
				return verifier;
			}

			int warningPeriod = verifier.getWarningPeriod();

			// Lease the product
			LeasableProduct[] products = new LeasableProduct[] { new LeasableProduct(
					"PRODNUM000") };
			// Leases a placeholder product for 1000 ms only to read how long the lease stays
			// valid.
			ProductLease[] leases = verifier.leaseProducts(products, 1000L);

			// warn when a lease expires within the warning period
			for (int i = 0; i < leases.length; i++) {
				long daysTilExpiration = leases[i]
						.getLeaseExpirationDuration();
				// For example, a warning period of 30 and a lease duration of 12 shows the message
				// with the formatted expiry date and 12; a duration of 45 shows nothing.
				if (warningPeriod > daysTilExpiration) {
					Date expire = verifier.getProductExpirationDate(products[i]);
					DateFormat formatter = DateFormat.getDateInstance(
							DateFormat.MEDIUM, Locale.getDefault());
					MessageUtil
							.displayMessage(
									m_bundle.formatString(
											"MIRSetinitUtil.inWarningPeriod.fmt.txt",
											formatter.format(expire),
											daysTilExpiration),
									JOptionPane.WARNING_MESSAGE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		    return verifier;
		}

		new SetinitDialog();
		return verifier;
	}

	/**
	 * Runs the same checks as the File overload, but builds the validator from setinit text held
	 * in the repository. An expired text hands over to the File overload with the path the dialog
	 * left in the defaults.
	 */
	private static SetinitVerifierInterface validateVerifier(String direction, String setinit) {
		SetinitVerifierInterface verifier = null;

		//check for setinit validity and the expiration dates
		try {
			verifier = Setinit.getSetinitValidator(setinit);

			// Check to see if the setinit has expired
			if (verifier.isExpired()) {
				String error = m_bundle
						.getString("MIRSetinitUtil.sasSystemExpired.txt");
				MessageUtil.displayMessage(error,
						JOptionPane.WARNING_MESSAGE);
				SetinitDialog.show(direction);

				if (SetinitDialog.getReturnValue() == JOptionPane.CANCEL_OPTION) {
					return null;
				}

				File setinitFromFile = new File(Workspace.getWorkspace()
						.getAppDefaultsFile().getPropertyString(setinitKey));
				verifier = validateVerifier(direction, setinitFromFile);
				return verifier;
			}

			int warningPeriod = verifier.getWarningPeriod();

			// Lease the product
			LeasableProduct[] products = new LeasableProduct[] { new LeasableProduct(
					"PRODNUM000") };
			ProductLease[] leases = verifier.leaseProducts(products, 1000L);

			// warn when a lease expires within the warning period
			for (int i = 0; i < leases.length; i++) {
				long daysTilExpiration = leases[i]
						.getLeaseExpirationDuration();
				if (warningPeriod > daysTilExpiration) {
					Date expire = verifier.getProductExpirationDate(products[i]);
					DateFormat formatter = DateFormat.getDateInstance(
							DateFormat.MEDIUM, Locale.getDefault());
					MessageUtil
							.displayMessage(
									m_bundle.formatString(
											"MIRSetinitUtil.inWarningPeriod.fmt.txt",
											formatter.format(expire),
											daysTilExpiration),
									JOptionPane.WARNING_MESSAGE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		    return verifier;
		}

		new SetinitDialog();
		return verifier;
	}

  private static class SetinitDialog {
      /**
       * Static, so it holds the result of the most recent show across all callers; before any
       * dialog it is 1.
       */
      static int m_setinitAction = 1;

      public static void show(String direction) {
          WAStandardDialog setinitDialog = new WAStandardDialog(Workspace
                  .getWorkspace(), m_bundle
                  .getString("SetinitFileSelectionPanel.AdvancedDialog.Title.txt"),
                  true);

          SetinitFileSelectionPanel panel = new SetinitFileSelectionPanel(
                  direction);
          setinitDialog.setMainPanel(panel);
          setinitDialog.show();

          // Callers read this right after show returns to detect CANCEL_OPTION.
          m_setinitAction = setinitDialog.getReturnValue();
      }
      public static int getReturnValue() {
          return m_setinitAction;
      }

  }

}
