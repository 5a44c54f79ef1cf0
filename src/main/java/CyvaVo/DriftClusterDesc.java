/*
 * Describes the DRIFT cluster's three entry types, DFT, SKY and DVL, with the class, name and
 * identifier character of each in DriftCluster's slot order.
 */
package CyvaVo;

import General.ClusteredRecordDesc;

public class DriftClusterDesc extends ClusteredRecordDesc{
	public DriftClusterDesc () {
		super("DRIFT", 3, DX_NographConstants.GROUPPED_DATA_FILE_EXTENSIONS, DX_NographConstants.DATA_FILE_EXTENSIONS,
			new Class[] {
				(new DFTEntry()).getClass(),
				(new SKYEntry()).getClass(),
				(new DVLEntry()).getClass()
			},
			new String[] {
				"DFT",
				"SKY",
				"DVL"
			},
			new char[] {
				'D',
				'S',
				'V'
			},
      new int[] {
         -1,
         0,
         1}
		);
	}
}
