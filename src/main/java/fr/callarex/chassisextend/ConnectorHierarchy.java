/*
 * Addresses a connector by block, board, rocket and IN/OUT; the equals methods compare all four
 * fields and are overloads, not Object.equals.
 */
package fr.callarex.chassisextend;

class ConnectorHierarchy {
	int bloc;
	int board;
	int rocket;
	int in;
	
	public ConnectorHierarchy (int bloc, int board, int rocket, int in) {
		this.bloc = bloc;
		this.board = board;
		this.rocket = rocket;
		this.in = in;
	}
	
	public boolean equals(int bloc, int board, int rocket, int in) {
		if (this.bloc==bloc && this.board==board && this.rocket==rocket && this.in==in) {
			return true;
		}
		return false;
	}
	
	public boolean equals(ConnectorHierarchy ch) {
		return equals(ch.bloc,ch.board,ch.rocket,ch.in);
	}
}
