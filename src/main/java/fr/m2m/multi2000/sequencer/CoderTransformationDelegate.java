package fr.m2m.multi2000.sequencer;

import fr.m2m.meca.transformer.CodersPluggedTransformer;

/** Interface permettant de fournir un objet qui sera utilisé pour aider les codeurs à préparer leur Transformation.
 */
public interface CoderTransformationDelegate {

    /**
     * One flag per coder, telling whether it is in service.
     */
    public void setCodersStates(boolean[] coderInService);

    /**
     * The time and mechanical coders each get their own transformer.
     */
    public void setTimeTransformer(CodersPluggedTransformer timeTransformer);

    public void setMecaTransformer(CodersPluggedTransformer mecaTransformer);

    /** Indique quelles acquisitions de données T1 codeur seront sauvegardées. */
    public void setT1DataKeptStates(boolean[] acqDataKept);

    public void setAcquiLimiter(boolean isActivated);

    public void setStep(double step);

    public void setEncoderPrimTraj(int encoderPos);

    public void setEncoderSecTraj(int value);

}
