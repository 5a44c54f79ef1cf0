package CyvaVo;

/** Valley between the E and F layers: which model gave it (2 POLAN, 4 ULCAR, 0 none) and its size. */
class Valley {
	/**
	 * Both width and depth pairs are kept side by side, whichever model is named.
	 */
	public int model;
	public double widthPolan;
	public double depthPolan;
	public double widthUlcar;
	public double depthUlcar;
}
