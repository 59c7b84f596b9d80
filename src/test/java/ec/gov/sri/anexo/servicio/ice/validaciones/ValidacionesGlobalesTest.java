/*
 * Checks identification and phone validation against hand-traced check digits and the province
 * prefix table.
 */
package ec.gov.sri.anexo.servicio.ice.validaciones;

import static ec.gov.sri.anexo.servicio.ice.validaciones.ValidacionesGlobales.validaIdentificacion;
import static ec.gov.sri.anexo.servicio.ice.validaciones.ValidacionesGlobales.validarTelefonoProvincia;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidacionesGlobalesTest {

    @Test
    public void cedula() {
        // Digits 1,7,1,0,0,3,4,0,6 times 2,1,2,1,2,1,2,1,2 give 2,7,2,0,0,3,8,0,12. The 12 counts
        // as 3, the sum is 25, and the verifier is (10 - 5) % 10 = 5.
        assertTrue(validaIdentificacion('C', "1710034065"));
        assertTrue(validaIdentificacion('C', "0901234567"));
        assertFalse(validaIdentificacion('C', "1710034064"));
        // Province 25 is out of range and a third digit of 6 is too high, so neither case reaches
        // the checksum.
        assertFalse(validaIdentificacion('C', "2510034065"));
        assertFalse(validaIdentificacion('C', "1760034065"));
        assertFalse(validaIdentificacion('C', "171003406"));
    }

    @Test
    public void cedulaConProvincia30() {
        // 3,0,1,0,0,0,0,0,0 con 2,1,2,1,2,1,2,1,2 suman 6+2 = 8; verificador 10 - 8 = 2.
        assertTrue(validaIdentificacion('C', "3010000002"));
    }

    @Test
    public void ruc() {
        assertTrue(validaIdentificacion('R', "1710034065001"));
        // Ends in 000, so it is rejected before any checksum.
        assertFalse(validaIdentificacion('R', "1710034065000"));
        // Third digit 6: digits 1,7,6,0,0,0,2,6 times 3,2,7,6,5,4,3,2 sum to 77, the residue is 0,
        // and the verifier is 0.
        assertTrue(validaIdentificacion('R', "1760002600001"));
        assertFalse(validaIdentificacion('R', "1760002610001"));
        // Third digit 9: the weighted sum is 73, the residue is 7, and the verifier is 11 - 7 = 4.
        assertTrue(validaIdentificacion('R', "1790012344001"));
        assertFalse(validaIdentificacion('R', "1790012345001"));
        // A third digit of 7 matches no RUC branch.
        assertFalse(validaIdentificacion('R', "1770012344001"));
    }

    @Test
    public void rucConResiduo1NoEsValido() {
        // 1,7,9,0,0,0,0,0,1 con 4,3,2,7,6,5,4,3,2 suman 4+21+18+2 = 45; 45 % 11 = 1.
        for (int verificador = 0; verificador < 10; verificador++) {
            assertFalse(validaIdentificacion('R', "179000001" + verificador + "001"));
        }
    }

    @Test
    public void extranjeraYNoAplica() {
        assertTrue(validaIdentificacion('E', "P1234567"));
        // Blank after trim is not a valid foreign identification.
        assertFalse(validaIdentificacion('E', " "));
        assertTrue(validaIdentificacion('N', "NA"));
        assertFalse(validaIdentificacion('N', "1710034065"));
        assertFalse(validaIdentificacion('X', "1710034065"));
    }

    @Test
    public void telefonoDeLaProvincia() {
        assertTrue(validarTelefonoProvincia("022345678", "17"));
        assertTrue(validarTelefonoProvincia("042345678", "24"));
        assertTrue(validarTelefonoProvincia("072345678", "19"));
        assertFalse(validarTelefonoProvincia("042345678", "17"));
        assertFalse(validarTelefonoProvincia("02234567", "17"));
        // A province code absent from the table matches no prefix group.
        assertFalse(validarTelefonoProvincia("022345678", ""));
    }
}
