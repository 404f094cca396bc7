/*
 * Draws the routing diagram of a MultixPP device on a Swing panel. setAppareil must come first and
 * init second: init reads the channel count from the device, and both paint methods use the device
 * and the card counts. paint builds a new SystemX128 model on each repaint, sets the status of
 * every Lien of every data channel on it, registers SUM indices and descriptors, and then lets the
 * model draw itself. paint2 draws a similar picture directly with Graphics calls, computing every
 * coordinate itself; paint does not call it.
 */
package fr.callarex.chassisextend;

import fr.ralbetor.application.errtrace.AppliException;
import fr.m2m.javax.swing.M2mJPanel;
import fr.m2m.multi2000.multixpp.Lien;
import fr.m2m.multi2000.multixpp.RoutageRocketIO;
import fr.callarex.deviceextend.MultixPP;

import java.awt.Color;
import java.awt.Graphics;

public class PanelRoutageRocket extends M2mJPanel {

    /**
     * Device that supplies the "nbVoies" parameter and the routing table; it stays null until
     * setAppareil is called.
     */
    MultixPP app;
    /**
     * Number of E/R cards, at 32 channels per card with the remainder dropped: 200 channels give 6
     * cards.
     */
    int       nbCarteER;
    /**
     * Number of CPU cards, at 128 channels each, rounded up: 200 channels give 2, and 256 give 2.
     */
    int       nbCPU;

    public void setAppareil(MultixPP appareil) {
        app = appareil;
    }

    public void init() throws AppliException {
        // The parameter must be an Integer, otherwise the cast throws ClassCastException.
        int nbVoies = ((Integer) app.getParam("nbVoies")).intValue();
        nbCarteER = nbVoies / 32;
        nbCPU = nbVoies / 128;
        // Rounds up so that a partly filled last group of 128 channels still gets its own CPU.
        if (nbVoies % 128 != 0) {
            nbCPU++;
        }
    }

    /**
     * Gives a channel's x position as a fraction of the card width. Channels 8 and 11 to 14 have
     * their own positions; every other channel below 16, and any channel of 16 or more, sits at
     * 0.1.
     */
    private double getCanalPosition(int numCanal) {
        double[] cannaux = { 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.1, 0.5, 0.1, 0.1, 0.6, 0.7, 0.8, 0.9, 0.1 };
        if (numCanal < 16) {
            return cannaux[numCanal];
        } else {
            return 0.1;
        }
    }

    /**
     * Layout used below: a card is largeurCarte wide, and cards are spaced 1.5 card widths apart
     * from a left margin of one card. With width 1500 and 8 cards, largeurCarte is 1500 / 13.5 =
     * 111, so card 0 starts at x 111 and card 1 at 277. The E/R row starts at 0.75 of a card
     * height, and the CPU row at 2.25 card heights with half the height.
     */
    public void paint2(Graphics g) {
        super.paint(g);
        int height = getHeight();
        int width = getWidth();

        int largeurCarte = (int) (width / (nbCarteER * 1.5 + 1.5));
        int hauteurCarte = height / 3;

        // On efface l'écran
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, width - 1, height - 1);

        // On dessine les cartes ER
        for (int i = 0; i < nbCarteER; i++) {
            // The x of card i is largeurCarte * (1 + 1.5 * i). The connection code below uses the
            // same formula with card + 4 * bloc, so each bloc holds 4 cards.
            int posX = (int) (largeurCarte * (1 + 1.5 * i));
            int posY = (int) (hauteurCarte * 0.75);
            g.setColor(Color.DARK_GRAY);
            g.fillRect(posX, posY, largeurCarte, hauteurCarte);
            g.setColor(Color.WHITE);
            g.drawRect(posX, posY, largeurCarte, hauteurCarte);
            String carteName = "Carte E/R " + (i + 1);
            int sizeStr = g.getFontMetrics().stringWidth(carteName);
            g.drawString(carteName, posX + largeurCarte / 2 - sizeStr / 2, posY + hauteurCarte + 12);
        }

        // On dessine les cartes CPU
        for (int i = 0; i < nbCPU; i++) {
            // Each CPU covers 4 E/R cards (4 * 1.5 = 6 card widths). Its width of 1.5 * nbCarteER
            // / nbCPU - 0.5 cards spans its cards plus the gaps between them: 8 cards on 2 CPUs
            // give 5.5 widths.
            int posX = largeurCarte * (1 + 6 * i);
            int posY = (int) (hauteurCarte * 2.25);
            g.setColor(Color.DARK_GRAY);
            g.fillRect(posX, posY, (int) (largeurCarte * (1.5 * nbCarteER / nbCPU - 0.5)), hauteurCarte / 2);
            g.setColor(Color.WHITE);
            g.drawRect(posX, posY, (int) (largeurCarte * (1.5 * nbCarteER / nbCPU - 0.5)), hauteurCarte / 2);
            String carteName = "Carte CPU " + (i + 1);
            int sizeStr = g.getFontMetrics().stringWidth(carteName);
            // The label is centred on a point one card width in from the CPU's left edge, not on
            // the middle of the CPU.
            posX = posX + largeurCarte - sizeStr / 2;
            g.drawString(carteName, posX, posY + hauteurCarte / 2 + 12);
        }

        // On dessine les connexions entre cartes
        RoutageRocketIO routage = app.getRoutageRocketIO();
        // Each channel has its own horizontal lane inside the E/R row, at posY = 3/4 of a card
        // height + card height / 11 * (channel + 1). With a card height of 110 that is 82 + 10 *
        // (channel + 1).
        for (int numCanal = 0; numCanal < routage.getCanalDonneesLength(); numCanal++) {
            Lien[] tabLien = routage.getCanalDonnees(numCanal).getLiens();
            for (int numLien = 0; numLien < tabLien.length; numLien++) {
                // Card and bloc numbers go from 1-based to 0-based. A 0-based card number of 100,
                // which is a raw value of 101, marks an end that is a CPU.
                int numCarteEm = tabLien[numLien].getCarteEm() - 1;
                int numCanalEm = tabLien[numLien].getCanalEm();
                int numCarteRe = tabLien[numLien].getCarteRe() - 1;
                int numCanalRe = tabLien[numLien].getCanalRe();

                int numBlocEm = tabLien[numLien].getBlocEm() - 1;
                int numBlocRe = tabLien[numLien].getBlocRe() - 1;

                // Si le lien est up
                if (tabLien[numLien].getStatus() == 1) {
                    g.setColor(Color.GREEN);
                } else {
                    g.setColor(Color.RED);
                }

                if (numCarteEm != 100 || numCarteRe != 100) { // Sauf si les deux extrémités sont des CPU
                    // If both ends are E/R cards, neighbouring cards (numbers 1 apart) are joined
                    // by a straight line. Other pairs take a path that climbs above the cards,
                    // unless one of the bloc-crossing cases below applies.
                    if (numCarteEm != 100 && numCarteRe != 100) {
                        boolean sensPlus = true;
                        // sensPlus means the receiving card has a higher number than the emitter,
                        // or the same number, so the link runs to the right.
                        if (numCarteRe < numCarteEm) {
                            sensPlus = false;
                        }
                        if (Math.abs(numCarteRe - numCarteEm) == 1) {
                            // Partie de gauche
                            int posX = (int) (largeurCarte * (1 + 1.5 * (numCarteEm + 4 * numBlocEm)));
                            int deltaXString = -15;
                            if (sensPlus) {
                                // When going right, the line leaves from the emitter's right edge
                                // and the channel label sits 5 px inside it. When going left, the
                                // line leaves from the left edge and the label sits 15 px outside
                                // it.
                                posX = posX + largeurCarte;
                                deltaXString = 5;
                            }
                            int posY = hauteurCarte * 3 / 4 + hauteurCarte / 11 * (numCanal + 1);
                            g.drawString("" + numCanalEm, posX + deltaXString, posY - 1);
                            // Partie centrale
                            int posXFin = (int) (largeurCarte * (1 + 1.5 * (numCarteRe + 4 * numBlocRe)));
                            deltaXString = -15;
                            if (!sensPlus) {
                                posXFin = posXFin + largeurCarte;
                                deltaXString = 5;
                            }
                            int posYFin = hauteurCarte * 3 / 4 + hauteurCarte / 11 * (numCanal + 1);
                            g.drawLine(posX, posY, posXFin, posYFin);
                            // Partie de droite
                            g.drawString("" + numCanalRe, posXFin + deltaXString, posY - 1);
                            // Dessin des fleches
                            posX = (posX + posXFin) / 2;
                            if (sensPlus) {
                                g.drawLine(posX + 2, posY, posX - 3, posY - 4);
                                g.drawLine(posX + 2, posY, posX - 3, posY + 4);
                            } else {
                                g.drawLine(posX - 3, posY, posX + 2, posY - 4);
                                g.drawLine(posX - 3, posY, posX + 2, posY + 4);
                            }
                        } else {
                            if (tabLien[numLien].getStatus() == 1) {
                                g.setColor(Color.GREEN);
                            } else {
                                g.setColor(Color.RED);
                            }
                            // Links into card 0 are forced to point left and links out of card 0
                            // to point right. The emitter test runs second, so it wins when both
                            // ends are card 0.
                            if (numCarteRe == 0) {
                                sensPlus = false;
                            }
                            if (numCarteEm == 0) {
                                sensPlus = true;
                            }

                            // Partie de gauche
                            int posX = (int) (largeurCarte * (1 + 1.5 * (numCarteEm + 4 * numBlocEm)));
                            // By default the stub goes outward by a tenth of a card width per
                            // channel number, so each channel's riser gets its own x position and
                            // the risers do not overlap.
                            int delta = -(largeurCarte / 10 * (numCanal + 1));
                            int deltaXString = -15;
                            boolean lienClassique = false;
                            // A link into card 0 of a later bloc gets only a half-card stub to the
                            // right from the emitter's right edge, and no climbing path.
                            if (numBlocRe > numBlocEm && numCarteRe == 0) {
                                posX += largeurCarte;
                                delta = (int) (largeurCarte * 0.5);
                                lienClassique = true;// Si on ne veut pas faire le cheminement en L
                                sensPlus = true;
                                deltaXString += 20;
                            }
                            // A link into card 3 of an earlier bloc is the mirror case. After the
                            // !sensPlus step below, the start is back at the card's left edge and
                            // delta is minus half a card, so the stub goes left.
                            if (numBlocEm > numBlocRe && numCarteRe == 3) {
                                posX -= largeurCarte;
                                delta = (int) (largeurCarte * 0.5);
                                lienClassique = true;// Si on ne veut pas faire le cheminement en L
                                sensPlus = false;
                                deltaXString -= 20;
                            }
                            // For a left-going link, the start moves to the right edge and the
                            // stub direction flips.
                            if (!sensPlus) {
                                posX = posX + largeurCarte;
                                delta = -delta;
                                deltaXString += 20;
                            }
                            int posY = hauteurCarte * 3 / 4 + hauteurCarte / 11 * (numCanal + 1);
                            g.drawString("" + numCanalEm, posX + deltaXString, posY - 1);
                            int posXFin = posX + delta;
                            int posYFin = posY;
                            g.drawLine(posX, posY, posXFin, posYFin);

                            if (!lienClassique) {
                                // Partie du milieu
                                posX = posXFin;
                                // The path climbs to a lane above the cards, at 3/4 of a card
                                // height minus card height / 16 * (channel + 1). With a card
                                // height of 160 that is 120 - 10 * (channel + 1).
                                posYFin = hauteurCarte * 3 / 4 - hauteurCarte / 16 * (numCanal + 1);
                                g.drawLine(posX, posY, posXFin, posYFin);

                                // Partie de droite
                                posX = (int) (largeurCarte * (1 + 1.5 * (numCarteRe + 4 * numBlocRe)));
                                deltaXString = -15;
                                if (sensPlus) {
                                    posX = posX + largeurCarte;
                                    deltaXString = 5;
                                }
                                delta = -delta;
                                posX = posX + delta;
                                posY = posYFin;
                                g.drawLine(posX, posY, posXFin, posYFin);
                                // Dessin des fleches
                                int posXFleche = (posX + posXFin) / 2;
                                if (sensPlus) {
                                    g.drawLine(posXFleche + 2, posY, posXFleche - 3, posY - 4);
                                    g.drawLine(posXFleche + 2, posY, posXFleche - 3, posY + 4);
                                } else {
                                    g.drawLine(posXFleche - 3, posY, posXFleche + 2, posY - 4);
                                    g.drawLine(posXFleche - 3, posY, posXFleche + 2, posY + 4);
                                }
                                // Partie arrive
                                posXFin = posX;
                                posYFin = hauteurCarte * 3 / 4 + hauteurCarte / 11 * (numCanal + 1);
                                g.drawLine(posX, posY, posXFin, posYFin);
                                posX = posX - delta;

                                posY = posYFin;
                                g.drawLine(posX, posY, posXFin, posYFin);
                                g.drawString("1" + numCanalRe, posX + deltaXString, posY - 1);
                            } else {
                                // Dessin des fleches
                                int posXFleche = (posX + posXFin) / 2;
                                if (sensPlus) {
                                    g.drawLine(posXFleche + 2, posY, posXFleche - 3, posY - 4);
                                    g.drawLine(posXFleche + 2, posY, posXFleche - 3, posY + 4);
                                } else {
                                    g.drawLine(posXFleche - 3, posY, posXFleche + 2, posY - 4);
                                    g.drawLine(posXFleche - 3, posY, posXFleche + 2, posY + 4);
                                }
                            }
                        }
                    } else {
                        // On va dessiner une liaison entre un canal de carte ER et un CPU
                        int numCarteEr32;
                        int numCanalEr32;
                        int numCanalCpu;
                        int DeltaX;

                        if (numCarteEm == 100) {
                            numCarteEr32 = numCarteRe + 4 * numBlocRe;
                            numCanalEr32 = numCanalRe;
                            numCanalCpu = numCanalEm;
                            DeltaX = 2;
                        } else {
                            numCarteEr32 = numCarteEm + 4 * numBlocEm;
                            numCanalEr32 = numCanalEm;
                            numCanalCpu = numCanalRe;
                            DeltaX = -2;
                        }
                        // x is the card's left edge plus the channel's fraction of the card width
                        // (getCanalPosition), plus the DeltaX shift.
                        int posX = (int) (largeurCarte * (1 + 1.5 * numCarteEr32) + largeurCarte * getCanalPosition(numCanalEr32))
                                + DeltaX;
                        // The line starts at the bottom edge of the E/R card row and ends at the
                        // top of the CPU row.
                        int posY = hauteurCarte * 3 / 4 + hauteurCarte;

                        // On dessine le canal et son numero
                        g.drawString("" + numCanalEr32, posX - 3 - DeltaX, posY - 5);
                        int posYFin = (int) (hauteurCarte * 2.25);
                        g.drawLine(posX, posY, posX, posYFin);
                        g.drawString("" + numCanalCpu, posX - 3 - DeltaX, posYFin + 15);

                        // On dessine la fleche
                        if (numCarteRe == 100) {
                            g.drawLine(posX - 4, (posYFin + posY - 10) / 2 - 2 + 10, posX, (posYFin + posY) / 2 + 2 + 10);
                            g.drawLine(posX + 4, (posYFin + posY - 10) / 2 - 2 + 10, posX, (posYFin + posY) / 2 + 2 + 10);
                        } else {
                            g.drawLine(posX - 4, (posYFin + posY) / 2 + 2 - 10, posX, (posYFin + posY) / 2 - 2 - 10);
                            g.drawLine(posX + 4, (posYFin + posY) / 2 + 2 - 10, posX, (posYFin + posY) / 2 - 2 - 10);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        g.setColor(Color.BLACK);
        g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);

        // The model holds nbCPU blocs, each with nbCarteER / nbCPU boards: 8 cards and 2 CPUs give
        // 2 blocs of 4. The model is rebuilt on every paint, so the statuses come only from the
        // current routing table. If nbCPU is 0 (init not yet run, or nbVoies below 1), the integer
        // division throws ArithmeticException.
        SystemX128 system = new SystemX128(0, 0, getWidth(), getHeight() - 10, 0, nbCPU, nbCarteER / nbCPU, app);

        RoutageRocketIO routage = app.getRoutageRocketIO();
        for (int numCanal = 0; numCanal < routage.getCanalDonneesLength(); numCanal++) {
            Lien[] tabLien = routage.getCanalDonnees(numCanal).getLiens();
            for (int numLien = 0; numLien < tabLien.length; numLien++) {
                // Bloc, card and channel are passed 0-based. The last argument is 0 on the emitter
                // side and 1 on the receiver side.
                ConnectorHierarchy em = new ConnectorHierarchy(tabLien[numLien].getBlocEm() - 1, tabLien[numLien].getCarteEm() - 1, tabLien[numLien]
                        .getCanalEm() - 1, 0);
                ConnectorHierarchy re = new ConnectorHierarchy(tabLien[numLien].getBlocRe() - 1, tabLien[numLien].getCarteRe() - 1, tabLien[numLien]
                        .getCanalRe() - 1, 1);
                // A negative SUM index means the channel goes through no SUM. Status 3 is
                // therefore given only to up links on channels that have a SUM index of 0 or more.
                int sum = routage.getCanalDonnees(numCanal).getIndiceSum();
                // 1 : lien up, 2 : lien down, 3 : lien up passant par un SUM
                int status;
                if (tabLien[numLien].getStatus() == 1) {
                    if (sum >= 0)
                        status = 3;
                    else
                        status = 1;
                } else {
                    status = 2;
                }
                system.setLink(em, re, status);
                // Only links through a SUM mark that SUM at both of their ends.
                if (status == 3) {
                    system.setSum(sum, re);
                    system.setSum(sum, em);
                }

            }
            // The SUM's launch and save descriptors are attached only when both are present and
            // the channel has a SUM index.
            if ((routage.getCanalDonnees(numCanal).getIndiceSum() >= 0) && (routage.getCanalDonnees(numCanal).getLaunch() != null)
                    && (routage.getCanalDonnees(numCanal).getSave() != null)) {
                system.setSumDescriptor(routage.getCanalDonnees(numCanal).getIndiceSum(), routage.getCanalDonnees(numCanal).getLaunch(),
                        routage.getCanalDonnees(numCanal).getSave());
            }
        }
        // Drawing happens only after every link and SUM of every channel has been applied to the
        // model.
        system.paint(g);
    }
}
