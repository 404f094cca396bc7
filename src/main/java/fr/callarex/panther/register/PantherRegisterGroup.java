/*
 * Describes one block of registers from a register file: the type that decides how they are
 * written, a base address, and its registers in file order.
 */
package fr.callarex.panther.register;

import java.util.ArrayList;

public class PantherRegisterGroup
{
    public final static String keyGroupStart = "SessionStart";
    public final static String keyGroupEnd   = "SessionEnd";

    enum TypeReg
    {
        COM( 1 ), ER_STATIC( 2 ), SHOT( 3 ), BUILD( 4 ), DDF( 5 ), ER_REG( 6 );

        public final int typeRegFile;

        TypeReg( int type )
        {
            typeRegFile = type;
        }

        /**
         * Linear search over the six constants. Returns null when no type has that number, for
         * example 7.
         */
        public static TypeReg getTypeReg( int val )
        {
            for( TypeReg typeR : TypeReg.values() )
            {
                if( typeR.typeRegFile == val )
                {
                    return typeR;
                }
            }
            return null;
        }
    }

    TypeReg typeGroup;

    long address;

    ArrayList<PantherRegister>  listRegister = new ArrayList<>();
}
