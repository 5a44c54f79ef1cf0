package CyvaVo;

/**
 * Constants used by Drift Explorer
 */
public interface DX_Constants extends DX_NographConstants, DX_GraphConstants {
}
