#!/bin/bash
# Makes the stand-in servers' key store once: an RSA key pair whose certificate names the app's
# server hosts. standin.StandInServers serves TLS with it and the app's JVM trusts it
# (-Djavax.net.ssl.trustStore, see pom.xml). Usage: standin-cert.sh <out.p12>
set -e
out="$1"
[ -f "$out" ] && exit 0
mkdir -p "$(dirname "$out")"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=backend.example -ext SAN=dns:backend.example,dns:www.google.com,dns:api.geoiplookup.net,dns:localhost \
  -storetype PKCS12 -keystore "$out" -storepass standin -keypass standin -noprompt
