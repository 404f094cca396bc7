package fr.m2m.multi2000.multixpp;

import fr.ralbetor.xml.dtd2java.XmlEvent;
import fr.ralbetor.xml.dtd2java.XmlEventListener;

/**
 * La classe 'hexoDescriptif' defini les caracterisques d'un carte d'acquisition AFE
 */
// ////////////////////
// Classe 'hexoDescriptif'
// ////////////////////

public class HexoDescriptif implements XmlEventListener {

    // Version:
    public static final String DTD2JAVA_VERSION = "1.0";

    // /////////////////////////////
    // - variables privees de 'hexoDescriptif-->'
    // /////////////////////////////
    private int hasAverageChannel;
    /**
     * Boolean options read false until set, so an unset option looks the same as one explicitly
     * turned off.
     */
    private boolean cfg_impl_iir;
    private boolean cfg_impl_redress;
    /**
     * Quantities and sizes are stored as given, with no check on sign or range; 0 until set.
     */
    private int cfg_pu_qty;
    private int cfg_sum_size;
    private boolean cfg_impl_dacd;
    private boolean cfg_impl_interp;
    private int cfg_sum_qty;
    private int cfg_sg_qty;
    private boolean cfg_impl_daca;
    private int firCoefQty;
    /**
     * hasPorteHd, like hasAverage and hasAverageChannel, is an int rather than a boolean, so any
     * int value is kept as it is.
     */
    private int hasPorteHd;
    private boolean cfg_impl_sg;
    /**
     * The text fields stay null until set, so readers must handle null.
     */
    private String mappingInfo;
    private String mappingRevision;
    private boolean cfg_impl_ted;
    private int cfg_ch_qty;
    private int hasAverage;
    private boolean cfg_impl_pulse;
    /**
     * timestamp and crc32 are kept as plain text. Nothing here parses or checks them.
     */
    private String timestamp;
    private String crc32;
    private int aquisitionRamDepth;
    private int sumQty;
    private int averageRamDepth;
    /**
     * Unlike most cfg_impl_ options, cfg_impl_pu and cfg_impl_afe are Strings rather than
     * booleans.
     */
    private String cfg_impl_pu;
    private int implementSaul;
    private boolean cfg_impl_sum;
    private int cfg_er_board_qty;
    private String cfg_impl_afe;
    private boolean cfg_impl_gatemultipeak;
    private int utQty;

    /** Creation d'un nouvel objet */
    public HexoDescriptif() {
    }

    /** Sette la propriete hasAverageChannel  */
    public void setHasAverageChannel(int ahasAverageChannel) {
        // Accepts any int; nothing limits it to 0 or 1.
        this.hasAverageChannel = ahasAverageChannel;
    }

    /** Getteur de la propriete hasAverageChannel  */
    public int getHasAverageChannel() {
        return this.hasAverageChannel;
    }

    /** Sette la propriete cfg_impl_iir  */
    public void setCfg_impl_iir(boolean acfg_impl_iir) {
        this.cfg_impl_iir = acfg_impl_iir;
    }

    /** Getteur de la propriete cfg_impl_iir  */
    public boolean getCfg_impl_iir() {
        return this.cfg_impl_iir;
    }

    /** Sette la propriete cfg_impl_redress  */
    public void setCfg_impl_redress(boolean acfg_impl_redress) {
        this.cfg_impl_redress = acfg_impl_redress;
    }

    /** Getteur de la propriete cfg_impl_redress  */
    public boolean getCfg_impl_redress() {
        return this.cfg_impl_redress;
    }

    /** Sette la propriete cfg_pu_qty  */
    public void setCfg_pu_qty(int acfg_pu_qty) {
        // No check that this agrees with other fields such as cfg_sum_qty or cfg_ch_qty;
        // consistency is left to the caller.
        this.cfg_pu_qty = acfg_pu_qty;
    }

    /** Getteur de la propriete cfg_pu_qty  */
    public int getCfg_pu_qty() {
        return this.cfg_pu_qty;
    }

    /** Sette la propriete cfg_sum_size  */
    public void setCfg_sum_size(int acfg_sum_size) {
        this.cfg_sum_size = acfg_sum_size;
    }

    /** Getteur de la propriete cfg_sum_size  */
    public int getCfg_sum_size() {
        return this.cfg_sum_size;
    }

    /** Sette la propriete cfg_impl_dacd  */
    public void setCfg_impl_dacd(boolean acfg_impl_dacd) {
        this.cfg_impl_dacd = acfg_impl_dacd;
    }

    /** Getteur de la propriete cfg_impl_dacd  */
    public boolean getCfg_impl_dacd() {
        return this.cfg_impl_dacd;
    }

    /** Sette la propriete cfg_impl_interp  */
    public void setCfg_impl_interp(boolean acfg_impl_interp) {
        this.cfg_impl_interp = acfg_impl_interp;
    }

    /** Getteur de la propriete cfg_impl_interp  */
    public boolean getCfg_impl_interp() {
        return this.cfg_impl_interp;
    }

    /** Sette la propriete cfg_sum_qty  */
    public void setCfg_sum_qty(int acfg_sum_qty) {
        this.cfg_sum_qty = acfg_sum_qty;
    }

    /** Getteur de la propriete cfg_sum_qty  */
    public int getCfg_sum_qty() {
        return this.cfg_sum_qty;
    }

    /** Sette la propriete cfg_sg_qty  */
    public void setCfg_sg_qty(int acfg_sg_qty) {
        this.cfg_sg_qty = acfg_sg_qty;
    }

    /** Getteur de la propriete cfg_sg_qty  */
    public int getCfg_sg_qty() {
        return this.cfg_sg_qty;
    }

    /** Sette la propriete cfg_impl_daca  */
    public void setCfg_impl_daca(boolean acfg_impl_daca) {
        this.cfg_impl_daca = acfg_impl_daca;
    }

    /** Getteur de la propriete cfg_impl_daca  */
    public boolean getCfg_impl_daca() {
        return this.cfg_impl_daca;
    }

    /** Sette la propriete firCoefQty  */
    public void setFirCoefQty(int afirCoefQty) {
        this.firCoefQty = afirCoefQty;
    }

    /** Getteur de la propriete firCoefQty  */
    public int getFirCoefQty() {
        return this.firCoefQty;
    }

    /** Sette la propriete hasPorteHd  */
    public void setHasPorteHd(int ahasPorteHd) {
        this.hasPorteHd = ahasPorteHd;
    }

    /** Getteur de la propriete hasPorteHd  */
    public int getHasPorteHd() {
        return this.hasPorteHd;
    }

    /** Sette la propriete cfg_impl_sg  */
    public void setCfg_impl_sg(boolean acfg_impl_sg) {
        this.cfg_impl_sg = acfg_impl_sg;
    }

    /** Getteur de la propriete cfg_impl_sg  */
    public boolean getCfg_impl_sg() {
        return this.cfg_impl_sg;
    }

    /** Sette la propriete mappingInfo  */
    public void setMappingInfo(String amappingInfo) {
        // Stored as given, including null or empty text.
        this.mappingInfo = amappingInfo;
    }

    /** Getteur de la propriete mappingInfo  */
    public String getMappingInfo() {
        return this.mappingInfo;
    }

    /** Sette la propriete mappingRevision  */
    public void setMappingRevision(String amappingRevision) {
        this.mappingRevision = amappingRevision;
    }

    /** Getteur de la propriete mappingRevision  */
    public String getMappingRevision() {
        return this.mappingRevision;
    }

    /** Sette la propriete cfg_impl_ted  */
    public void setCfg_impl_ted(boolean acfg_impl_ted) {
        this.cfg_impl_ted = acfg_impl_ted;
    }

    /** Getteur de la propriete cfg_impl_ted  */
    public boolean getCfg_impl_ted() {
        return this.cfg_impl_ted;
    }

    /** Sette la propriete cfg_ch_qty  */
    public void setCfg_ch_qty(int acfg_ch_qty) {
        this.cfg_ch_qty = acfg_ch_qty;
    }

    /** Getteur de la propriete cfg_ch_qty  */
    public int getCfg_ch_qty() {
        return this.cfg_ch_qty;
    }

    /** Sette la propriete hasAverage  */
    public void setHasAverage(int ahasAverage) {
        this.hasAverage = ahasAverage;
    }

    /** Getteur de la propriete hasAverage  */
    public int getHasAverage() {
        return this.hasAverage;
    }

    /** Sette la propriete cfg_impl_pulse  */
    public void setCfg_impl_pulse(boolean acfg_impl_pulse) {
        this.cfg_impl_pulse = acfg_impl_pulse;
    }

    /** Getteur de la propriete cfg_impl_pulse  */
    public boolean getCfg_impl_pulse() {
        return this.cfg_impl_pulse;
    }

    /** Sette la propriete timestamp  */
    public void setTimestamp(String atimestamp) {
        this.timestamp = atimestamp;
    }

    /** Getteur de la propriete timestamp  */
    public String getTimestamp() {
        return this.timestamp;
    }

    /** Sette la propriete crc32  */
    public void setCrc32(String acrc32) {
        // No format or length check is made on the text.
        this.crc32 = acrc32;
    }

    /** Getteur de la propriete crc32  */
    public String getCrc32() {
        return this.crc32;
    }

    /** Sette la propriete aquisitionRamDepth  */
    public void setAquisitionRamDepth(int aaquisitionRamDepth) {
        // Stored as given, with no check against averageRamDepth or any other depth.
        this.aquisitionRamDepth = aaquisitionRamDepth;
    }

    /** Getteur de la propriete aquisitionRamDepth  */
    public int getAquisitionRamDepth() {
        return this.aquisitionRamDepth;
    }

    /** Sette la propriete sumQty  */
    public void setSumQty(int asumQty) {
        this.sumQty = asumQty;
    }

    /** Getteur de la propriete sumQty  */
    public int getSumQty() {
        return this.sumQty;
    }

    /** Sette la propriete averageRamDepth  */
    public void setAverageRamDepth(int aaverageRamDepth) {
        this.averageRamDepth = aaverageRamDepth;
    }

    /** Getteur de la propriete averageRamDepth  */
    public int getAverageRamDepth() {
        return this.averageRamDepth;
    }

    /** Sette la propriete cfg_impl_pu  */
    public void setCfg_impl_pu(String acfg_impl_pu) {
        this.cfg_impl_pu = acfg_impl_pu;
    }

    /** Getteur de la propriete cfg_impl_pu  */
    public String getCfg_impl_pu() {
        return this.cfg_impl_pu;
    }

    /** Sette la propriete implementSaul  */
    public void setImplementSaul(int aimplementSaul) {
        // implementSaul is an int and is stored as given, like the other int flags.
        this.implementSaul = aimplementSaul;
    }

    /** Getteur de la propriete implementSaul  */
    public int getImplementSaul() {
        return this.implementSaul;
    }

    /** Sette la propriete cfg_impl_sum  */
    public void setCfg_impl_sum(boolean acfg_impl_sum) {
        this.cfg_impl_sum = acfg_impl_sum;
    }

    /** Getteur de la propriete cfg_impl_sum  */
    public boolean getCfg_impl_sum() {
        return this.cfg_impl_sum;
    }

    /** Sette la propriete cfg_er_board_qty  */
    public void setCfg_er_board_qty(int acfg_er_board_qty) {
        this.cfg_er_board_qty = acfg_er_board_qty;
    }

    /** Getteur de la propriete cfg_er_board_qty  */
    public int getCfg_er_board_qty() {
        return this.cfg_er_board_qty;
    }

    /** Sette la propriete cfg_impl_afe  */
    public void setCfg_impl_afe(String acfg_impl_afe) {
        // Stored as given. No link to the boolean cfg_impl_ options is kept.
        this.cfg_impl_afe = acfg_impl_afe;
    }

    /** Getteur de la propriete cfg_impl_afe  */
    public String getCfg_impl_afe() {
        return this.cfg_impl_afe;
    }

    /** Sette la propriete cfg_impl_gatemultipeak  */
    public void setCfg_impl_gatemultipeak(boolean acfg_impl_gatemultipeak) {
        this.cfg_impl_gatemultipeak = acfg_impl_gatemultipeak;
    }

    /** Getteur de la propriete cfg_impl_gatemultipeak  */
    public boolean getCfg_impl_gatemultipeak() {
        return this.cfg_impl_gatemultipeak;
    }

    /** Sette la propriete utQty  */
    public void setUtQty(int autQty) {
        this.utQty = autQty;
    }

    /** Getteur de la propriete utQty  */
    public int getUtQty() {
        return this.utQty;
    }

    /**
     * Implementation du traitement par defaut des evenement (version de base du parser)
     * @param xev l'evenement recu et decode
     */
    public void xmlEvent(XmlEvent xev) {
// racine sans element : traitement par defaut(rien).
    }

    /**
     * The counter is shared by every HexoDescriptif and bumped at construction. It only gives
     * toString a per-class number from 1 and plays no part in the descriptor values.
     */
    private static int occNum = 0;
    private transient int idNum = ++occNum;
    /**
     * Delimitation d'un objet
     * @return reference de l'objet HexoDescriptif
     */
    @Override
    public String toString() {
        // Shows the runtime class name and the creation number, never the field values.
        return getClass().getName() +'@' +Integer.toString(idNum);
    }
}
